// Stand-in for Minecraft 1.20.1: the client's player; the host keeps it beside its ServerPlayer (same inventory, position synced).
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final ServerPlayer server;

    public LocalPlayer(ServerPlayer server) {
        super(server.m_9236_(), server.m_7755_().getString());
        this.server = server;
        this.inventory = server.m_150109_();
        sync();
    }

    public void sync() {
        setLevel(server.m_9236_());
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
        f_19797_ = server.f_19797_;
        m_150110_().f_35937_ = server.m_7500_();
    }

    @Override public void m_213846_(net.minecraft.network.chat.Component message) { server.m_213846_(message); }
    @Override public void m_5496_(SoundEvent sound, float volume, float pitch) { sounds.add(sound); }
}
