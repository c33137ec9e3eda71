// Stand-in for Forge 47: a chat line a player sent to the server.
package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ServerChatEvent extends Event {
    private final ServerPlayer player;
    private final String rawText;
    public ServerChatEvent(ServerPlayer player, String rawText) { this.player = player; this.rawText = rawText; }
    public ServerPlayer getPlayer() { return player; }
    public String getRawText() { return rawText; }
}
