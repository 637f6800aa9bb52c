package tellarix.util;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

/** Block lookups around one spot of a level, for a scan that reads many nearby blocks. */
public final class NearbyBlocks {
    private final class_1937 level;

    public NearbyBlocks(class_1937 level) {
        this.level = level;
    }

    /** The block state at {@code pos}. */
    public class_2680 state(class_2338 pos) {
        return level.method_8320(pos);
    }
}
