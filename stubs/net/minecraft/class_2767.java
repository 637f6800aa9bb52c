// Stand-in for Minecraft's PlaySoundS2CPacket (not served here).
package net.minecraft;

public record class_2767(class_3414 sound, class_3419 category, class_243 pos) implements class_2596<Object> {
    @Override
    public String toString() {
        return "sound " + sound.comp_3319() + " at " + pos;
    }
}
