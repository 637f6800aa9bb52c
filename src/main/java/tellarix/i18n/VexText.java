package tellarix.i18n;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/** Texts the mod sends to a command source. */
public final class VexText {
    private VexText() {
    }

    /** {@code text} for {@code source} as written, its {@code §} formatting codes included. */
    public static class_5250 literal(class_2168 source, String text) {
        return class_2561.method_43470(text);
    }
}
