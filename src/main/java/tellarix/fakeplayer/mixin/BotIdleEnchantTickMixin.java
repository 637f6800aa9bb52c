package tellarix.fakeplayer.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1309;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.perf.EnchantTicks;

/**
 * Skips the per-tick {@code class_1890.method_60154} call for bots when
 * {@link EnchantTicks#needed} says it is not needed; all other entities run it as usual.
 *
 * <p>{@code require = 0}: if the target is missing the injector no-ops.
 */
@Mixin(class_1309.class)
public abstract class BotIdleEnchantTickMixin {

    @WrapOperation(
            method = "method_5670",
            require = 0,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1890;method_60154(Lnet/minecraft/class_3218;Lnet/minecraft/class_1309;)V")
    )
    private void tellarix$skipIdleEnchantTick(class_3218 level, class_1309 self,
                                            Operation<Void> original) {
        // Only bots can skip. For non-bots, or when needed returns true, the original call runs
        // unchanged.
        if (self instanceof BotPlayer && !EnchantTicks.needed(level, self)) {
            return;
        }
        original.call(level, self);
    }
}
