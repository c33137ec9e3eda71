/*
 * Tells a client which horror effect to play. A type byte selects a silhouette, a jumpscare or a
 * chain of silhouettes, and handle maps it to a ClientEffectsHandler call on the main thread.
 */
package com.valnolix.network;

import com.valnolix.client.ClientEffectsHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class HorrorEffectPacket {
    public static final byte SILHOUETTE = 0;
    public static final byte JUMPSCARE = 1;
    public static final byte SILHOUETTE_CHAIN = 2;

    private final byte type;
    private final int variant;
    private final int chainCount;

    public HorrorEffectPacket(byte type, int variant, int chainCount) {
        this.type = type;
        this.variant = variant;
        this.chainCount = chainCount;
    }

    /**
     * Reads type, variant and chain count in the same order toBytes writes them.
     */
    public HorrorEffectPacket(FriendlyByteBuf buf) {
        this.type = buf.readByte();
        this.variant = buf.m_130242_();
        this.chainCount = buf.m_130242_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeByte(type);
        buf.m_130130_(variant);
        buf.m_130130_(chainCount);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // A plain SILHOUETTE always uses a count of 1 and ignores chainCount. For example,
            // type 2 with variant 3 and chainCount 4 calls triggerSilhouette(3, 4). Any other type
            // byte does nothing.
            switch (type) {
                case SILHOUETTE -> ClientEffectsHandler.triggerSilhouette(variant, 1);
                case JUMPSCARE -> ClientEffectsHandler.triggerJumpscare();
                case SILHOUETTE_CHAIN -> ClientEffectsHandler.triggerSilhouette(variant, chainCount);
            }
        });
        context.setPacketHandled(true);
        return true;
    }
}
