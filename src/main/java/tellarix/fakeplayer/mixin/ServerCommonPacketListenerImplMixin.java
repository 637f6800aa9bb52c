/*
 * Hands the id and payload of each custom click packet on a game-phase listener to DialogClicks.
 */
package tellarix.fakeplayer.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.minecraft.class_11411;
import net.minecraft.class_3244;
import net.minecraft.class_8609;

import tellarix.dialog.DialogClicks;

/** Hands a player's dialog custom click actions to {@link DialogClicks}. */
@Mixin(class_8609.class)
public abstract class ServerCommonPacketListenerImplMixin {
    /**
     * Injected at HEAD without cancelling, so the game's own handling still runs afterwards.
     */
    @Inject(method = "method_71953", at = @At("HEAD"))
    private void tellarix$onCustomClick(class_11411 packet, CallbackInfo ci) {
        // The mixin targets the shared listener class, so the cast through Object plus instanceof
        // keeps only class_3244 listeners, whose field_14140 player is passed on.
        if ((Object) this instanceof class_3244 handler) {
            DialogClicks.onCustomClick(handler.field_14140, packet.comp_4294(), packet.comp_4295());
        }
    }
}
