/*
 * Exposes class_3242's field_14106 list of Netty ChannelFutures; the getter returns the field
 * itself, so changes to the list are seen by the listener.
 */
package tellarix.fakeplayer.mixin;

import java.util.List;

import io.netty.channel.ChannelFuture;

import net.minecraft.class_3242;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_3242.class)
public interface ServerConnectionListenerAccessor {
    @Accessor("field_14106")
    List<ChannelFuture> tellarix$channels();
}
