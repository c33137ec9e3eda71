// Stand-in for Minecraft 1.20.1: a boss bar shown to players.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    public final Set<ServerPlayer> players = new LinkedHashSet<>();
    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name, color, overlay); }
    /**
     * Only records the player; Minecraft also sends bar packets.
     */
    public void m_6543_(ServerPlayer player) { players.add(player); }
    public void m_6539_(ServerPlayer player) { players.remove(player); }
    public void m_7706_() { players.clear(); }
}
