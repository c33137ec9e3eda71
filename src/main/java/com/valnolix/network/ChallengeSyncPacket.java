/*
 * Carries a challenge's item name, required count and duration in ticks across the network. The
 * buffer constructor reads the three fields in the order toBytes writes them, and handle passes
 * them to the HUD overlay on the client.
 */
package com.valnolix.network;

import com.valnolix.client.ChallengeHUDOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ChallengeSyncPacket {

    private final String itemName;
    private final int requiredCount;
    private final int durationTicks;

    public ChallengeSyncPacket(String itemName, int requiredCount, int durationTicks) {
        this.itemName = itemName;
        this.requiredCount = requiredCount;
        this.durationTicks = durationTicks;
    }

    /**
     * The read order must match toBytes: the string first, then the two ints. Reading them in any
     * other order would misread every field.
     */
    public ChallengeSyncPacket(FriendlyByteBuf buf) {
        this.itemName = buf.m_130136_(64);
        this.requiredCount = buf.readInt();
        this.durationTicks = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(itemName);
        buf.writeInt(requiredCount);
        buf.writeInt(durationTicks);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The nested supplier in unsafeRunWhenOn means ChallengeHUDOverlay is only called when
        // running on Dist.CLIENT.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ChallengeHUDOverlay.setActiveChallenge(itemName, requiredCount, durationTicks);
        }));
        return true;
    }
}
