package tellarix.fakeplayer.mixin;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2596;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tellarix.perf.RealPlayers;

/**
 * Sends the player list's ranged broadcast only to the real players
 * ({@link RealPlayers}) instead of iterating every player, bots included.
 * When {@link RealPlayers#of} returns null, vanilla broadcasts unchanged.
 */
@Mixin(class_3324.class)
public abstract class BotCrowdBroadcastMixin {

    @Shadow
    @Final
    private List<class_3222> field_14351;

    // `require = 0`: if the target is missing the injector is a no-op and vanilla
    // broadcast runs unchanged. The descriptor pins the exact overload.
    @Inject(
            method = "method_14605(Lnet/minecraft/class_1657;DDDDLnet/minecraft/class_5321;Lnet/minecraft/class_2596;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private void tellarix$realPlayersOnly(class_1657 except, double x, double y, double z,
            double radius, class_5321<class_1937> dimension, class_2596<?> packet,
            CallbackInfo ci) {
        // Null means no real-player list is available. Returning without cancelling leaves the
        // vanilla broadcast to run.
        class_3222[] real = RealPlayers.of(this.field_14351);
        if (real == null) {
            return; // vanilla broadcast untouched
        }
        for (class_3222 p : real) {
            // The excluded player and players in other dimensions are skipped before any distance
            // maths.
            if (p == except || p.method_51469().method_27983() != dimension) {
                continue;
            }
            double dx = x - p.method_23317();
            double dy = y - p.method_23318();
            double dz = z - p.method_23321();
            // Squared distances avoid a square root. The test is strict: with radius 64 the limit
            // is 4096, so a player exactly 64 blocks away gets nothing.
            if (dx * dx + dy * dy + dz * dz < radius * radius) {
                p.field_13987.method_14364(packet);
            }
        }
        // Cancelling only after the loop stops vanilla from sending the packet a second time, bots
        // included.
        ci.cancel();
    }
}
