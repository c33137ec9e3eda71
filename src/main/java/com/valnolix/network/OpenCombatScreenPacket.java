/*
 * Server-to-client message that carries one entity id as a 4-byte int. On receipt the client
 * queues work on its main thread, and that work passes the id to
 * ClientEffectsHandler.openCombatScreen.
 */
package com.valnolix.network;

import com.valnolix.client.ClientEffectsHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S->C: opens the combat screen against the given Valnolix entity.
 */
public class OpenCombatScreenPacket {

    /**
     * Network id of the target entity; looking it up is left to openCombatScreen.
     */
    private final int entityId;

    public OpenCombatScreenPacket(int entityId) {
        this.entityId = entityId;
    }

    /**
     * Must read exactly what toBytes writes, here a single int.
     */
    public OpenCombatScreenPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The inner lambda runs only on the physical client, which keeps the client-only handler
        // class out of a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientEffectsHandler.openCombatScreen(entityId);
        }));
        // Marks the packet handled at once; the queued work runs later on the main thread.
        context.setPacketHandled(true);
        return true;
    }
}
