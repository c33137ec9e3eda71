/*
 * Carries one sanity float. handle queues ClientEffectsHandler.setClientSanity with that value for
 * the main thread and marks the packet handled.
 */
package com.valnolix.network;

import com.valnolix.client.ClientEffectsHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SanitySyncPacket {

    private final float sanity;

    public SanitySyncPacket(float sanity) {
        this.sanity = sanity;
    }

    /**
     * Reads the single float that toBytes writes.
     */
    public SanitySyncPacket(FriendlyByteBuf buf) {
        this.sanity = buf.readFloat();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeFloat(sanity);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientEffectsHandler.setClientSanity(sanity));
        context.setPacketHandled(true);
        return true;
    }
}
