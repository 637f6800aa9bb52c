/*
 * Injects at the head of class_9892's method_61742 and makes it return false whenever
 * ExplosionRules.blocksAllowed rejects the blast. The rule is given the explosion's stored
 * class_3218, class_243 position, class_1297 and class_1282, plus whatever method_8347 returns.
 */
package tellarix.fakeplayer.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_9892;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tellarix.util.ExplosionRules;

/** A blast breaks blocks only where {@link ExplosionRules#blocksAllowed} lets it. */
@Mixin(class_9892.class)
public abstract class ExplosionImplMixin {
    /**
     * These final fields are shadowed only to be read and passed to the rule, never written.
     */
    @Shadow @Final private class_3218 field_52622;
    @Shadow @Final private class_243 field_52623;
    @Shadow @Final private class_1297 field_52624;
    @Shadow @Final private class_1282 field_52626;

    @Shadow
    public abstract class_1309 method_8347();

    /**
     * cancellable = true is what lets setReturnValue end the call early; when the rule allows
     * blocks, the method runs unchanged.
     */
    @Inject(method = "method_61742", at = @At("HEAD"), cancellable = true)
    private void tellarix$keepBlocks(CallbackInfoReturnable<Boolean> cir) {
        if (!ExplosionRules.blocksAllowed(field_52622, field_52623, field_52624, method_8347(), field_52626)) {
            cir.setReturnValue(false);
        }
    }
}
