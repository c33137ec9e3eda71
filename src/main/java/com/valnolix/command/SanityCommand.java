/*
 * Registers a server command that takes a number from 0 to 100, writes it into the calling
 * player's sanity capability, sends it to that player's client and confirms it in chat.
 */
package com.valnolix.command;

import com.valnolix.network.ValnolixPackets;
import com.valnolix.network.SanitySyncPacket;
import com.valnolix.sanity.SanityProvider;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * /sanity <value> — Sets the player's exact sanity level (0–100).
 * Useful for testing threshold effects.
 */
public class SanityCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The float argument is bounded to 0–100, so Brigadier rejects values outside that range
        // before executeWithValue is called.
        dispatcher.register(Commands.m_82127_("sanity")
                .then(Commands.m_82129_("value",
                        FloatArgumentType.floatArg(0f, 100f))
                        .executes(SanityCommand::executeWithValue)));
    }

    private static int executeWithValue(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        float value = FloatArgumentType.getFloat(ctx, "value");
        ServerPlayer player = ctx.getSource().m_81375_();

        // If the player has no sanity capability, the lambda never runs: nothing is set, synced or
        // reported, yet the command still returns 1.
        player.getCapability(SanityProvider.SANITY_CAP).ifPresent(cap -> {
            cap.setSanity(value);
            // Sync the new value to the client
            ValnolixPackets.sendToPlayer(
                    new SanitySyncPacket(value),
                    player); 

            // The cast truncates, so a value of 42.7 is shown as 42%.
            player.m_213846_(Component.m_237113_(
                    "§aSanity set to " + (int) value + "%.§r"));
        });

        return 1;
    }
}
