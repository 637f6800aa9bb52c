// Stand-in for Fabric API (not served here): server-side living entity events.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    /**
     * Fired after a living entity took damage, unless it was killed; {@code blocked} when a shield took the hit
     * (the damage taken is then 0).
     */
    public static final Event<AfterDamage> AFTER_DAMAGE = new Event<>(ls -> (entity, source, base, taken, blocked) -> {
        for (AfterDamage l : ls) l.afterDamage(entity, source, base, taken, blocked);
    });

    private ServerLivingEntityEvents() {
    }

    @FunctionalInterface
    public interface AfterDamage {
        void afterDamage(class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked);
    }
}
