/*
 * Registers four literal commands on a Brigadier dispatcher: test1 and test2 fire horror effects
 * on the sender, test3 moves the sender to a realm, and spawnboss places a Nightmare Boss ahead of
 * them. Each handler resolves the command source as a ServerPlayer through m_81375_. Only
 * spawnboss has a requirement, permission level 2, so the three test commands are open to any
 * player.
 */
package com.valnolix.command;

import com.valnolix.ValnolixMod;
import com.valnolix.entity.NightmareBossEntity;
import com.valnolix.horror.HorrorEffectHandler;
import com.valnolix.world.ValnolixRealmManager;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Custom testing commands for developers to trigger horror events directly.
 *
 * /test1 - Trigger Silhouette
 * /test2 - Trigger Jumpscare
 * /test3 - Teleport to nearest realm
 * /spawnboss - Summon Nightmare Boss in front of the player
 */
public class TestCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Test 1: Silhouette
        dispatcher.register(Commands.m_82127_("test1")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    HorrorEffectHandler.triggerSilhouette(player);
                    player.m_213846_(Component.m_237113_(
                            "§7[Valnolix] Silhouette test triggered.§r"));
                    // Returning 1 reports one success to Brigadier no matter what the effect
                    // handler did.
                    return 1;
                }));

        // Test 2: Jumpscare
        dispatcher.register(Commands.m_82127_("test2")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    HorrorEffectHandler.triggerJumpscare(player);
                    player.m_213846_(Component.m_237113_(
                            "§7[Valnolix] Jumpscare test triggered.§r"));
                    return 1;
                }));

        // Test 3: Teleport to nearest realm
        dispatcher.register(Commands.m_82127_("test3")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    // The command result is whatever the realm manager returns, and unlike test1
                    // and test2 there is no confirmation message here.
                    return ValnolixRealmManager.teleportToNearestRealm(player);
                }));

        // Summon the Nightmare Boss 5 blocks ahead
        dispatcher.register(Commands.m_82127_("spawnboss")
                .requires(src -> src.m_6761_(2)) // Op only
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    Vec3 look = player.m_20154_();
                    // Only the x and z parts of the look vector are used, scaled by 5. For
                    // example, a look x of 0.6 from x 100 gives bx 103. The boss keeps the
                    // player's own y, so a steep pitch shortens the horizontal offset instead of
                    // lifting or lowering the spawn point.
                    double bx = player.m_20185_() + look.f_82479_ * 5.0;
                    double by = player.m_20186_();
                    double bz = player.m_20189_() + look.f_82481_ * 5.0;

                    NightmareBossEntity boss =
                            ValnolixMod.NIGHTMARE_BOSS.get().m_20615_(player.m_9236_());
                    // When creation yields null, nothing is spawned and no message is sent, yet
                    // the command still returns 1 below.
                    if (boss != null) {
                        // The boss takes the computed position and the player's m_146908_ value,
                        // with 0 as the last argument. It is handed to the player's level only
                        // after that.
                        boss.m_7678_(bx, by, bz, player.m_146908_(), 0f);
                        player.m_9236_().m_7967_(boss);
                        player.m_213846_(Component.m_237113_(
                                "§5[Valnolix] Nightmare Boss spawned!§r"));
                    }
                    return 1;
                }));
    }
}
