// Stand-in for Minecraft 1.20.1: the server's level: players, particles, structures, entity lookup by UUID.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final StructureTemplateManager structures = new StructureTemplateManager();
    private final ServerChunkCache chunks = new ServerChunkCache();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { super(dimension, false); this.server = server; }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public List<ServerPlayer> m_6907_() { return entities.stream().filter(e -> e instanceof ServerPlayer && !e.m_213877_()).map(e -> (ServerPlayer) e).toList(); }
    public StructureTemplateManager m_215082_() { return structures; }
    public ServerChunkCache m_7726_() { return chunks; }
    public Entity m_8791_(UUID uuid) { for (Entity e : entities) if (e.m_20148_().equals(uuid) && !e.m_213877_()) return e; return null; }
    /**
     * Records the particle count times and returns count; Minecraft returns how many players
     * received it.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (int i = 0; i < count; i++) particles.add(particle);
        return count;
    }
}
