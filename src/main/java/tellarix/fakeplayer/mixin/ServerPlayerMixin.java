/*
 * Gives every class_3222 a lazily created BotPlayerActionPack and runs its onUpdate at the head of
 * method_5773, before the rest of that method. A pack exists only once getActionPack has been
 * called.
 */
package tellarix.fakeplayer.mixin;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tellarix.fakeplayer.bot.BotPlayerActionPack;
import tellarix.fakeplayer.bot.connection.ServerPlayerInterface;

/** Gives every player an action pack and applies it at the start of the player's tick. */
@Mixin(class_3222.class)
public abstract class ServerPlayerMixin implements ServerPlayerInterface {
    @Unique
    private BotPlayerActionPack tellarix$actionPack;

    @Override
    public BotPlayerActionPack getActionPack() {
        // Created on the first call; the cast through Object is how a mixin class refers to itself
        // as the target type.
        if (tellarix$actionPack == null) tellarix$actionPack = new BotPlayerActionPack((class_3222) (Object) this);
        return tellarix$actionPack;
    }

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void tellarix$applyActions(CallbackInfo ci) {
        // Players whose pack was never asked for skip this, so no action is applied to them.
        if (tellarix$actionPack != null) tellarix$actionPack.onUpdate();
    }
}
