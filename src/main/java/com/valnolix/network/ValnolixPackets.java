/*
 * Owns the mod's single SimpleChannel valnolix:main, registers each message class on it, and
 * offers helpers that send to one player or to the server. Both sides must run register before any
 * send, because each class is bound to an index by its order there. A peer whose protocol string
 * differs from "1" fails both acceptance checks.
 */
package com.valnolix.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ValnolixPackets {
    /**
     * Change this when the message list or any encoding changes, so that peers with different
     * encodings fail the version check.
     */
    private static final String PROTOCOL_VERSION = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("valnolix", "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    public static void register() {
        // Ids go by order from 0: SanitySyncPacket gets 0 and WorldPurifiedPacket gets 7. Both
        // sides need the same list in the same order, and inserting a message in the middle shifts
        // every id after it.
        int id = 0;
        CHANNEL.registerMessage(id++, SanitySyncPacket.class, SanitySyncPacket::toBytes, SanitySyncPacket::new, SanitySyncPacket::handle);
        CHANNEL.registerMessage(id++, HorrorEffectPacket.class, HorrorEffectPacket::toBytes, HorrorEffectPacket::new, HorrorEffectPacket::handle);
        CHANNEL.registerMessage(id++, ChallengeSyncPacket.class, ChallengeSyncPacket::toBytes, ChallengeSyncPacket::new, ChallengeSyncPacket::handle);
        CHANNEL.registerMessage(id++, CombatResultPacket.class, CombatResultPacket::toBytes, CombatResultPacket::new, CombatResultPacket::handle);
        CHANNEL.registerMessage(id++, FlashlightReloadPacket.class, FlashlightReloadPacket::toBytes, FlashlightReloadPacket::new, FlashlightReloadPacket::handle);
        CHANNEL.registerMessage(id++, OpenCombatScreenPacket.class, OpenCombatScreenPacket::toBytes, OpenCombatScreenPacket::new, OpenCombatScreenPacket::handle);
        CHANNEL.registerMessage(id++, SimonSaysSyncPacket.class, SimonSaysSyncPacket::toBytes, SimonSaysSyncPacket::new, SimonSaysSyncPacket::handle);
        CHANNEL.registerMessage(id++, WorldPurifiedPacket.class, WorldPurifiedPacket::toBytes, WorldPurifiedPacket::new, WorldPurifiedPacket::handle);
    }

    /**
     * Sends only to this player's connection; msg is encoded by the entry registered for its
     * class.
     */
    public static void sendToPlayer(Object msg, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /**
     * Goes over the client's connection to the server, so it only makes sense on the client.
     */
    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }
}
