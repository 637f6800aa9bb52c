/*
 * Implements the Internals bridge for Fabric. Many methods cast the given game object to an
 * accessor or interface type from the tellarix.fakeplayer packages and forward one call to it, so
 * no state is held here. Several methods override Internals defaults and behave differently from
 * them. An instance takes effect once passed to Internals.install, after which Internals.get
 * returns it.
 */
package tellarix.platform;

/** Fabric implementation — thin delegations to the mixin accessors. */
public final class FabricInternals implements Internals {

    /** Replace the inventory item list by assigning the field directly. */
    @Override
    public boolean replaceInventoryItems(net.minecraft.class_1661 inv,
            net.minecraft.class_2371<net.minecraft.class_1799> list) {
        // Unlike the reflective default in Internals, the field is assigned without locating it or
        // checking method_67533 before and after, so this returns true unconditionally.
        inv.field_7547 = list;
        return true;
    }

    @Override
    public boolean endTickCountedInTickTimes() {
        // Returns false, where the Internals default returns true.
        return false;
    }

    @Override
    public void setConnectionChannel(net.minecraft.class_2535 connection, io.netty.channel.Channel channel) {
        ((tellarix.fakeplayer.bot.connection.ClientConnectionInterface) connection).setChannel(channel);
    }

    @Override
    public void setGameProfile(net.minecraft.class_1657 player, com.mojang.authlib.GameProfile profile) {
        ((tellarix.fakeplayer.mixin.PlayerAccessor) player).setGameProfile(profile);
    }

    @Override
    public net.minecraft.class_3898.class_3208 trackedEntity(net.minecraft.class_3898 chunkMap, int entityId) {
        return ((tellarix.fakeplayer.mixin.ChunkMapAccessor) chunkMap).getEntityMap().get(entityId);
    }

    @Override
    public void detectEquipmentUpdates(net.minecraft.class_1309 entity) {
        ((tellarix.fakeplayer.mixin.LivingEntityAccessor) entity).invokeDetectEquipmentUpdates();
    }

    @Override
    public boolean checkTotemDeathProtection(net.minecraft.class_1309 entity,
            net.minecraft.class_1282 source) {
        return ((tellarix.fakeplayer.mixin.LivingEntityAccessor) entity).invokeCheckTotemDeathProtection(source);
    }

    @Override
    public void playSecondaryHurtSound(net.minecraft.class_1309 entity,
            net.minecraft.class_1282 source) {
        ((tellarix.fakeplayer.mixin.LivingEntityAccessor) entity).invokePlaySecondaryHurtSound(source);
    }

    /**
     * The source and the game-time stamp are written one after the other through the same
     * accessor.
     */
    @Override
    public void setLastDamage(net.minecraft.class_1309 entity, net.minecraft.class_1282 source,
            long gameTime) {
        ((tellarix.fakeplayer.mixin.LivingEntityAccessor) entity).setLastDamageSource(source);
        ((tellarix.fakeplayer.mixin.LivingEntityAccessor) entity).setLastDamageStamp(gameTime);
    }

    @Override
    public void disableBlocking(net.minecraft.class_10707 blocksAttacks, net.minecraft.class_3218 level,
            net.minecraft.class_1309 blocker, float seconds,
            net.minecraft.class_1799 stack, net.minecraft.class_1309 attacker) {
        blocksAttacks.method_67200(level, blocker, seconds, stack);
    }

    @Override
    public tellarix.fakeplayer.bot.BotPlayerActionPack actionPack(net.minecraft.class_3222 player) {
        return ((tellarix.fakeplayer.bot.connection.ServerPlayerInterface) player).getActionPack();
    }

    @Override
    public void setLatency(net.minecraft.class_3222 player, int ms) {
        ((tellarix.fakeplayer.mixin.ServerCommonPacketListenerImplAccessor) player.field_13987).setLatency(ms);
    }

    @Override
    public net.minecraft.class_1322 sprintSpeedModifier() {
        // A static call on the accessor interface, so no entity is needed; the Internals default
        // returns null instead.
        return tellarix.fakeplayer.mixin.LivingEntityAccessor.tellarix$sprintModifier();
    }

    @Override
    public void setBotSimulationDistance(net.minecraft.class_3222 bot, int chunks, boolean changed) {
        // Nothing happens unless changed is true and the bot's world is a class_3218.
        if (changed && bot.method_51469() instanceof net.minecraft.class_3218 level) {
            net.minecraft.class_3204 dm = level.method_14178().field_17254.method_17263();
            net.minecraft.class_4076 section = bot.method_14232();
            // Both calls receive the one section read above, in this order.
            dm.method_14051(section, bot);
            dm.method_14048(section, bot);
        }
    }

    @Override
    public net.minecraft.class_2818 fullChunkNow(net.minecraft.class_3218 level, int cx, int cz) {
        // Each coordinate is masked to 32 bits before packing, cx low and cz high; without the
        // mask a negative cx would sign-extend and overwrite cz, e.g. cx = -1, cz = 2 gives
        // 0x00000002FFFFFFFF.
        long key = (cx & 0xFFFFFFFFL) | ((cz & 0xFFFFFFFFL) << 32);
        net.minecraft.class_3193 holder = ((tellarix.fakeplayer.mixin.ChunkMapAccessor)
                level.method_14178().field_17254).invokeGetVisibleChunkIfPresent(key);
        // Returns null when no holder exists for the key, or when holder.method_14005() exceeds
        // the value class_8563.method_51829 gives for class_2806.field_12803.
        if (holder == null || holder.method_14005() > net.minecraft.class_8563.method_51829(net.minecraft.class_2806.field_12803)) return null;
        // A fetched value that is not a class_2818, including null, also yields null.
        return holder.method_60463(net.minecraft.class_2806.field_12803) instanceof net.minecraft.class_2818 chunk ? chunk : null;
    }

    @Override
    public boolean onGroundNoBlocks(net.minecraft.class_1297 entity) {
        return ((tellarix.fakeplayer.mixin.EntityAccessor) entity).getOnGroundNoBlocks();
    }

    @Override
    public void setOnGroundNoBlocks(net.minecraft.class_1297 entity, boolean value) {
        ((tellarix.fakeplayer.mixin.EntityAccessor) entity).setOnGroundNoBlocks(value);
    }

    @Override
    public java.util.List<io.netty.channel.ChannelFuture> serverChannels(
            net.minecraft.server.MinecraftServer server) {
        net.minecraft.class_3242 listener = server.method_3787();
        // A null listener yields an empty immutable list rather than a NullPointerException on the
        // cast.
        return listener == null ? java.util.List.of()
                : ((tellarix.fakeplayer.mixin.ServerConnectionListenerAccessor) listener).tellarix$channels();
    }

    @Override
    public String joinAddress(net.minecraft.class_3222 player) {
        return tellarix.voice.JoinAddresses.of(player.field_13987.method_48107());
    }

    @Override
    public boolean hasSettingsClient(net.minecraft.class_3222 player) {
        // Fabric's canSend is true only when the client has registered to receive the
        // SettingsSnapshot payload type, so callers can check it before sendSettings.
        return net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
                .canSend(player, tellarix.net.SettingsSnapshot.TYPE);
    }

    @Override
    public void sendSettings(net.minecraft.class_3222 player, tellarix.net.SettingsSnapshot snapshot) {
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player, snapshot);
    }
}
