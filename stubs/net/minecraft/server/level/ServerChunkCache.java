// Stand-in for Minecraft 1.20.1: chunk source (the flat world needs no loading).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkStatus;

public class ServerChunkCache {
    public Object m_7587_(int x, int z, ChunkStatus status, boolean load) { return null; }
}
