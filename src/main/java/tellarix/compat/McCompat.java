package tellarix.compat;

import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2392;
import net.minecraft.class_2398;

/** Calls whose form differs between Minecraft versions, in one place. */
public final class McCompat {
    private McCompat() {
    }

    /** Swings {@code hand}; the players that see the entity are shown the swing. */
    public static void swing(class_1309 entity, class_1268 hand) {
        entity.method_6104(hand);
    }

    /** The entity's command tags ({@code /tag}), a live set. */
    public static Set<String> tags(class_1297 entity) {
        return entity.method_5752();
    }

    /** Whether the entity's hand swing is still playing. */
    public static boolean justSwung(class_1309 entity) {
        return entity.field_6252;
    }

    /** Marks the entity's velocity as changed by the server, so its client is sent the new one. */
    public static void markVelocityDirty(class_1297 entity) {
        entity.field_6037 = true;
    }

    /** Particles that look like {@code stack}, e.g. crumbs of the food being eaten. */
    public static class_2392 itemParticle(class_1799 stack) {
        return new class_2392(class_2398.field_11218, stack);
    }
}
