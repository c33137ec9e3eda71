// Stand-in for Minecraft 1.20.1: who runs a command, with their permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(ServerPlayer player, int permission) {
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("Only a player can run this command");
        return player;
    }
    public boolean m_6761_(int level) { return permission >= level; }
}
