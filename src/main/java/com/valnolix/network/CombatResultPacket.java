/*
 * Reports a combat outcome from a client to the server. handle ends the sending player's combat
 * with the won flag on the main thread.
 */
package com.valnolix.network;

import com.valnolix.horror.ValnolixCombatManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class CombatResultPacket {

    private final int entityId;
    private final boolean won;

    public CombatResultPacket(int entityId, boolean won) {
        this.entityId = entityId;
        this.won = won;
    }

    public CombatResultPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        this.won = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeBoolean(won);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // getSender is null when no player sent the packet, as when a client receives it, so
            // in that case endCombat is skipped.
            ServerPlayer player = context.getSender();
            if (player != null) {
                ValnolixCombatManager.endCombat(player, won);
            }
        });
        return true;
    }
}
