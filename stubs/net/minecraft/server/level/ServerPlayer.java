// Stand-in for Minecraft 1.20.1: a connected player on the server: game mode, connection (titles kept), teleport between levels.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    public int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) { super(level, name); this.f_8924_ = server; }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public boolean m_5833_() { return f_8941_.mode == GameType.SPECTATOR; }
    public boolean m_143403_(GameType mode) {
        if (f_8941_.mode == mode) return false;
        f_8941_.mode = mode;
        // Only this ability flag follows the mode here; the game's setGameMode updates every
        // ability for the mode and tells the client.
        m_150110_().f_35937_ = mode == GameType.CREATIVE;
        return true;
    }
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        if (level != m_9236_()) { m_9236_().removeEntity(this); level.m_7967_(this); }
        m_7678_(x, y, z, yaw, pitch);
    }
    @Override public void m_6021_(double x, double y, double z) { m_8999_(m_284548_(), x, y, z, m_146908_(), m_146909_()); }
}
