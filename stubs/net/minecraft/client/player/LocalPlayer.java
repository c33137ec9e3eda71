// Stand-in for Minecraft 1.20.1: the client's player; the host keeps it beside its ServerPlayer (position synced; its own inventory, sent a slot when the server's stack there changed).
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final ServerPlayer server;
    private final ItemStack[] sent = new ItemStack[Inventory.OFFHAND + 1];

    public LocalPlayer(ServerPlayer server) {
        super(server.m_9236_(), server.m_7755_().getString());
        this.server = server;
        sync();
    }

    public void sync() {
        setLevel(server.m_9236_());
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
        f_19797_ = server.f_19797_;
        m_150110_().f_35937_ = server.m_7500_();
        Inventory from = server.m_150109_();
        for (int i = 0; i < sent.length; i++) {
            ItemStack s = from.m_8020_(i), last = sent[i];
            if (last == null || s.m_41720_() != last.m_41720_() || s.m_41613_() != last.m_41613_() || !Objects.equals(s.m_41783_(), last.m_41783_())) {
                sent[i] = s.m_41777_();
                inventory.m_6836_(i, s.m_41777_());
            }
        }
        inventory.f_35977_ = from.f_35977_;
    }

    /**
     * Forwards to the server player, unlike Minecraft, which shows the message in the client's
     * chat.
     */
    @Override public void m_213846_(net.minecraft.network.chat.Component message) { server.m_213846_(message); }
    /**
     * Records the sound only; Minecraft plays it at the player.
     */
    @Override public void m_5496_(SoundEvent sound, float volume, float pitch) { sounds.add(sound); }
}
