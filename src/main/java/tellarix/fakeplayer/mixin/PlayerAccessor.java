/*
 * Setter for class_1657's final field_7507; @Mutable lets Mixin drop the final so an existing
 * player can be given a new GameProfile.
 */
package tellarix.fakeplayer.mixin;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1657.class)
public interface PlayerAccessor {
    @Mutable
    @Accessor("field_7507")
    void setGameProfile(GameProfile profile);
}
