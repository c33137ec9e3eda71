package com.valnolix;

import com.valnolix.horror.SimonSaysManager;
import com.valnolix.sanity.ISanity;
import java.util.Random;
import com.valnolix.sanity.SanityProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
        Host.load();
        player = Host.login(info.getTestMethod().get().getName(), 0);
        level = player.m_284548_();
        player.messages.clear();
    }

    protected ISanity sanity(ServerPlayer p) {
        return p.getCapability(SanityProvider.SANITY_CAP).orElse(null);
    }

    protected CompoundTag persisted(ServerPlayer p) {
        CompoundTag nbt = p.getPersistentData();
        if (!nbt.m_128441_("PlayerPersisted")) nbt.m_128365_("PlayerPersisted", new CompoundTag());
        return nbt.m_128469_("PlayerPersisted");
    }

    protected boolean told(ServerPlayer p, String text) {
        return p.messages.stream().anyMatch(m -> m.getString().contains(text));
    }
}
