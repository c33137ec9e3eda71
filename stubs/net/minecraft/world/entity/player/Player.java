// Stand-in for Minecraft 1.20.1: a player with a 41-slot inventory (36 + armour + offhand), abilities and messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    public static final EntityType<Player> TYPE = EntityType.Builder.<Player>m_20704_(null, net.minecraft.world.entity.MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");
    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }
    private final String name;
    protected Inventory inventory = new Inventory();
    protected final Abilities abilities = new Abilities();
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(TYPE, level);
        this.name = name;
        // The UUID comes from the name here, not from a game profile as in Minecraft.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    @Override public Component m_7755_() { return Component.m_237113_(name); }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public boolean m_7500_() { return abilities.f_35937_; }
    /**
     * Never a spectator in this stub, while Minecraft checks the game mode.
     */
    public boolean m_5833_() { return false; }
    public void m_213846_(Component message) { messages.add(message); }
    /**
     * The action-bar flag is ignored and messages are only recorded, never sent to a client as in
     * Minecraft.
     */
    public void m_240418_(Component message, boolean actionBar) { messages.add(message); }

    /** Forge's drop: the stack goes out as an entity and ItemTossEvent is posted. */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        ItemEntity entity = m_19983_(stack);
        if (entity != null) net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.item.ItemTossEvent(entity, this));
        return entity;
    }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) { case MAINHAND -> inventory.m_36056_(); case OFFHAND -> inventory.m_8020_(Inventory.OFFHAND); default -> super.m_6844_(slot); };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) { case MAINHAND -> inventory.m_6836_(inventory.f_35977_, stack); case OFFHAND -> inventory.m_6836_(Inventory.OFFHAND, stack); default -> super.m_8061_(slot, stack); }
    }
}
