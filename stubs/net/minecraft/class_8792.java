// Stand-in for Minecraft's ConnectedClientData (not served here): what a joining client brought.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_8792(GameProfile comp_1973, int comp_1974, boolean comp_2451) {
}
