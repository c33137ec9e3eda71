// Stand-in for Minecraft 1.20.1: the integrated server: three levels and the command dispatcher.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** Saved players by name (written at logout, read at login). */
    public final Map<String, net.minecraft.nbt.CompoundTag> playerData = new java.util.HashMap<>();

    public MinecraftServer() {
        for (ResourceKey<Level> key : java.util.List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) levels.put(key, new ServerLevel(this, key));
    }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
}
