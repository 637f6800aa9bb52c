package tellarix.platform;

/**
 * Loader-specific behavior the shared code reaches through one installed bridge.
 */
public interface Internals {
    /**
     * Throws until install has run, so install must happen before any shared code calls get.
     */
    static Internals get() {
        Internals i = Holder.INSTANCE;
        if (i == null) throw new IllegalStateException("[TellaRix] Internals not installed");
        return i;
    }

    /**
     * Null is rejected, so a null INSTANCE can only mean nothing was installed yet. A later
     * install replaces the earlier one.
     */
    static void install(Internals internals) {
        if (internals == null) throw new IllegalArgumentException("internals");
        Holder.INSTANCE = internals;
    }

    void setConnectionChannel(net.minecraft.class_2535 connection, io.netty.channel.Channel channel);

    void setGameProfile(net.minecraft.class_1657 player, com.mojang.authlib.GameProfile profile);

    net.minecraft.class_3898.class_3208 trackedEntity(net.minecraft.class_3898 chunkMap, int entityId);

    void detectEquipmentUpdates(net.minecraft.class_1309 entity);

    boolean checkTotemDeathProtection(net.minecraft.class_1309 entity, net.minecraft.class_1282 source);

    void playSecondaryHurtSound(net.minecraft.class_1309 entity, net.minecraft.class_1282 source);

    void setLastDamage(net.minecraft.class_1309 entity, net.minecraft.class_1282 source, long gameTime);

    void disableBlocking(net.minecraft.class_10707 blocksAttacks, net.minecraft.class_3218 level,
            net.minecraft.class_1309 blocker, float seconds,
            net.minecraft.class_1799 stack, net.minecraft.class_1309 attacker);

    tellarix.fakeplayer.bot.BotPlayerActionPack actionPack(net.minecraft.class_3222 player);

    void setLatency(net.minecraft.class_3222 player, int ms);

    /** Holds the installed bridge. */
    final class Holder {
        /**
         * volatile so an install on one thread is seen by get on any other.
         */
        static volatile Internals INSTANCE;

        private Holder() {
        }
    }

    default void setAffectsSpawning(net.minecraft.class_3222 player, boolean affects) {
    }

    /** Apply a changed per-bot simulation distance (default no-op). */
    default void setBotSimulationDistance(net.minecraft.class_3222 bot, int chunks, boolean changed) {
    }

    /**
     * Replace the player's inventory item list in place. The only non-static list field of
     * the inventory is located at runtime and checked against {@code method_67533()} before
     * and after the swap; false when that cannot be verified.
     */
    default boolean replaceInventoryItems(net.minecraft.class_1661 inv,
            net.minecraft.class_2371<net.minecraft.class_1799> newList) {
        try {
            java.lang.reflect.Field only = null;
            // The field type must be exactly class_2371; a field declared with a subtype or
            // supertype is not counted.
            for (java.lang.reflect.Field f : net.minecraft.class_1661.class.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                if (f.getType() != net.minecraft.class_2371.class) continue;
                // A second matching field makes the target ambiguous, so nothing is written.
                if (only != null) return false;
                only = f;
            }
            if (only == null) return false;
            only.setAccessible(true);
            // Identity check that this field is the list the getter returns before overwriting it.
            if (only.get(inv) != inv.method_67533()) return false;
            only.set(inv, newList);
            // Re-reads through the getter to confirm the swap took effect.
            return inv.method_67533() == newList;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** Whether end-of-tick work is counted in the tick times. Default true. */
    default boolean endTickCountedInTickTimes() {
        return true;
    }

    /** The sprint-speed attribute modifier, or null when unavailable. */
    default net.minecraft.class_1322 sprintSpeedModifier() {
        return null;
    }

    default net.minecraft.class_2818 fullChunkNow(net.minecraft.class_3218 level, int cx, int cz) {
        // Default lookup through method_21730, with no holder or status check.
        return level.method_14178().method_21730(cx, cz);
    }

    default boolean onGroundNoBlocks(net.minecraft.class_1297 entity) {
        // Throws instead of returning a default, so callers must not use this outside Fabric.
        throw new UnsupportedOperationException("onGroundNoBlocks is Fabric-only");
    }

    default void setOnGroundNoBlocks(net.minecraft.class_1297 entity, boolean value) {
        throw new UnsupportedOperationException("onGroundNoBlocks is Fabric-only");
    }

    /** Fabric only: whether {@code player}'s client can receive settings snapshots. */
    default boolean hasSettingsClient(net.minecraft.class_3222 player) {
        return false;
    }

    /** Fabric only: push a settings snapshot to {@code player}'s client. */
    default void sendSettings(net.minecraft.class_3222 player, tellarix.net.SettingsSnapshot snapshot) {
    }

    /** The server's bound listener channels. */
    default java.util.List<io.netty.channel.ChannelFuture> serverChannels(
            net.minecraft.server.MinecraftServer server) {
        return java.util.List.of();
    }

    /** Fabric only: the address {@code player} used to join. */
    default String joinAddress(net.minecraft.class_3222 player) {
        return null;
    }

    default void clearRespawnWait(net.minecraft.class_3222 bot) {
    }
}
