/*
 * Server-to-client message that carries a command type byte and an int duration, written and read
 * in that order. The client handler forwards both to SimonSaysHUDOverlay.setActiveCommand on its
 * main thread.
 */
package com.valnolix.network;

import com.valnolix.client.SimonSaysHUDOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S->C: shows a Simon Says command on the HUD (-1 clears it).
 */
public class SimonSaysSyncPacket {

    /**
     * Signed byte, so the clearing value -1 survives the trip: writeByte keeps the low 8 bits
     * (0xFF) and readByte sign-extends them back to -1.
     */
    private final byte commandType;
    private final int duration;

    public SimonSaysSyncPacket(byte commandType, int duration) {
        this.commandType = commandType;
        this.duration = duration;
    }

    /**
     * Reads the byte before the int, matching toBytes; swapping the order would misread both
     * fields.
     */
    public SimonSaysSyncPacket(FriendlyByteBuf buf) {
        this.commandType = buf.readByte();
        this.duration = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeByte(commandType);
        buf.writeInt(duration);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Only the physical client runs this, and on its main thread, where HUD state is touched.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            SimonSaysHUDOverlay.setActiveCommand(commandType, duration);
        }));
        context.setPacketHandled(true);
        return true;
    }
}
