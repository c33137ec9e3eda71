// Stand-in for Minecraft 1.20.1: a player's connection; packets sent are kept (no wire).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public final List<Packet<?>> sent = new ArrayList<>();
    /**
     * Packets are only recorded in sent here, while Minecraft sends them.
     */
    public void m_9829_(Packet<?> packet) { sent.add(packet); }
}
