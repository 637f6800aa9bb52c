package tellarix.bot.ai;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_9334;

/** What counts as a slam weapon. */
public final class SlamWeapons {
    private SlamWeapons() {
    }

    /** A mace, or a spear (any stack with the piercing weapon component). */
    public static boolean isMaceOrSpear(class_1799 stack) {
        return stack.method_31574(class_1802.field_49814) || stack.method_57826(class_9334.field_63631);
    }
}
