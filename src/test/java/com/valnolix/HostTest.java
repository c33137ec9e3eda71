package com.valnolix;

import com.valnolix.client.ChallengeHUDOverlay;
import com.valnolix.client.ClientEffectsHandler;
import com.valnolix.horror.CollectionChallengeManager;
import com.valnolix.horror.SimonSaysManager;
import com.valnolix.sanity.ISanity;
import java.util.Random;
import com.valnolix.sanity.SanityProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.Host;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.TestInfo;

/** Each test gets the loaded mod, a fresh server and its own player (named after the test). */
public abstract class HostTest {
    protected ServerPlayer player;
    protected ServerLevel level;

    @BeforeEach
    void startHost(TestInfo info) throws Exception {
        // Simon Says strikes at random (1 in 350 each second); this seed keeps it away for 1453 s, so measured sanity is exact
        var simon = SimonSaysManager.class.getDeclaredField("RANDOM");
        simon.setAccessible(true);
        ((Random) simon.get(null)).setSeed(2);
        // a natural collection challenge (1 in 600 each second) likewise: this seed keeps it away for 4617 s
        var challenge = CollectionChallengeManager.class.getDeclaredField("RANDOM");
        challenge.setAccessible(true);
        ((Random) challenge.get(null)).setSeed(3721);
        Host.load();
        // Named after the test, so each test gets a distinct player.
        player = Host.login(info.getTestMethod().get().getName(), 0);
        level = player.m_284548_();
        // the client knows its new player: told its sanity, and no effect of an earlier test left running (that state is static);
        // an item hallucination is dropped, not restored into this player's slot
        ClientEffectsHandler.setClientSanity(sanity(player).getSanity());
        var hallucinated = ClientEffectsHandler.class.getDeclaredField("hallucinatedSlot");
        hallucinated.setAccessible(true);
        hallucinated.set(null, -1);
        ChallengeHUDOverlay.setActiveChallenge("", 0, 0); // as a challenge's end tells it; its panel would outlast the ticks below
        // These ticks let the client state reset above take hold before the test starts.
        for (int i = 0; i < 200; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // Login and setup messages are dropped, so told() sees only what the test causes.
        player.messages.clear();
    }

    protected ISanity sanity(ServerPlayer p) {
        // Null when the capability is missing; LoadingTest asserts that it is attached.
        return p.getCapability(SanityProvider.SANITY_CAP).orElse(null);
    }

    protected CompoundTag persisted(ServerPlayer p) {
        CompoundTag nbt = p.getPersistentData();
        // The nested tag is created on first use, so a fresh player reads defaults instead of
        // failing.
        if (!nbt.m_128441_("PlayerPersisted")) nbt.m_128365_("PlayerPersisted", new CompoundTag());
        return nbt.m_128469_("PlayerPersisted");
    }

    protected boolean told(ServerPlayer p, String text) {
        // Matches any message containing the text that was received since the last clear.
        return p.messages.stream().anyMatch(m -> m.getString().contains(text));
    }
}
