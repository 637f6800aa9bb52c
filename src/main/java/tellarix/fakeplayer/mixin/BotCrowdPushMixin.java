package tellarix.fakeplayer.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.perf.BotGrid;
import tellarix.perf.NearbyOthers;

/**
 * Pushable-entity lookup in {@code class_1309.method_6070}: for bots in a server
 * level the query is answered by {@link BotGrid#pushable}; when that returns null,
 * or for anyone else, the vanilla query runs. With {@link NearbyOthers#VERIFY}
 * the vanilla result is also computed and compared.
 *
 * <p>{@code require = 0}: if the target is missing the injector no-ops.
 */
@Mixin(class_1309.class)
public abstract class BotCrowdPushMixin {

    @WrapOperation(
            method = "method_6070",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1937;method_66349"
                    + "(Lnet/minecraft/class_1297;Lnet/minecraft/class_238;)Ljava/util/List;"),
            require = 0
    )
    private List<class_1297> tellarix$botPushable(class_1937 level, class_1297 self,
            class_238 box, Operation<List<class_1297>> original) {
        // Only bots in a server level use the grid. Everything else, and any null answer, falls
        // through to vanilla.
        if (self instanceof BotPlayer && level instanceof class_3218 sl) {
            List<class_1297> fast = BotGrid.pushable(sl, self, box);
            if (fast != null) {
                // VERIFY doubles the work, since the vanilla query also runs, yet the grid result
                // is still returned.
                if (NearbyOthers.VERIFY) {
                    NearbyOthers.checkPush(self,
                            original.call(level, self, box), fast);
                }
                return fast;
            }
        }
        // Also the fallback when pushable returns null, so a bot is never left without a result.
        return original.call(level, self, box);
    }
}
