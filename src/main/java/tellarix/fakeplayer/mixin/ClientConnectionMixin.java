/*
 * Mixes ClientConnectionInterface into class_2535, so code holding a connection can swap its Netty
 * channel through setChannel.
 */
package tellarix.fakeplayer.mixin;

import io.netty.channel.Channel;

import net.minecraft.class_2535;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

import tellarix.fakeplayer.bot.connection.ClientConnectionInterface;

@Mixin(class_2535.class)
public abstract class ClientConnectionMixin implements ClientConnectionInterface {
    @Shadow
    private Channel field_11651;

    @Override
    public void setChannel(Channel channel) {
        // Writes the shadowed private field directly and touches no other state of the connection.
        this.field_11651 = channel;
    }
}
