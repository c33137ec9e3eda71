/*
 * Server-to-client signal with no payload, so the constructors and toBytes read and write nothing.
 * On receipt the client's main thread calls WorldPurifiedOverlay.trigger.
 */
package com.valnolix.network;

import com.valnolix.client.WorldPurifiedOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S->C: plays the "world purified" flash once the Heart of Nightmare is destroyed.
 */
public class WorldPurifiedPacket {
    public WorldPurifiedPacket() {}
    public WorldPurifiedPacket(FriendlyByteBuf buf) {}
    public void toBytes(FriendlyByteBuf buf) {}

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Only the physical client calls trigger; elsewhere the packet is just marked handled.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> WorldPurifiedOverlay::trigger));
        context.setPacketHandled(true);
        return true;
    }
}
