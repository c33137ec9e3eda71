// Stand-in for Minecraft 1.20.1: an entity with position, rotation, box, persistent data and capabilities.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private final int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed, sprinting, crouching, nameVisible;
    private Component customName;
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        MinecraftForge.EVENT_BUS.post(new AttachCapabilitiesEvent(Entity.class, this, caps));
    }

    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public RandomSource m_217043_() { return f_19796_; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /**
     * Every entity's eyes sit at 0.85 of its type's height here, with no pose or per-class
     * override such as a player's standing eye height.
     */
    public double m_20188_() { return y + type.height * 0.85; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yaw) { yRot = yaw; }
    public void m_146926_(float pitch) { xRot = pitch; }
    public Direction m_6350_() { return Direction.m_122364_(yRot); }
    public AABB m_20191_() { double w = type.width / 2; return new AABB(x - w, y, z - w, x + w, y + type.height, z + w); }
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_6027_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_7678_(double x, double y, double z, float yaw, float pitch) { m_6034_(x, y, z); yRot = yaw; xRot = pitch; }
    public double m_20275_(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean value) { sprinting = value; }
    public boolean m_6047_() { return crouching; }
    public void m_20260_(boolean value) { crouching = value; }
    /**
     * Tests only the block at the feet for water; the game keeps a touching-water flag updated
     * each tick from the fluid heights around the box.
     */
    public boolean m_20069_() { return level.m_8055_(m_20183_()).m_60713_(net.minecraft.world.level.block.Blocks.f_49990_); }
    /**
     * Invisibility is ignored here; the game stores it as an entity flag.
     */
    public void m_6842_(boolean value) {}

    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(type.name); }
    public Component m_5446_() { return m_7755_(); }
    public void m_6593_(Component name) { customName = name; }
    public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public void m_20340_(boolean visible) { nameVisible = visible; }
    public boolean m_20151_() { return nameVisible; }

    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() {
        if (removed) return;
        removed = true;
        if (!level.f_46443_) level.m_6907_().forEach(p -> { if (p instanceof ServerPlayer sp) m_6452_(sp); });
    }
    public void m_6457_(ServerPlayer player) {}
    public void m_6452_(ServerPlayer player) {}

    public CompoundTag getPersistentData() { return persistentData; }
    public DamageSources m_269291_() { return new DamageSources(); }
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    public void m_5496_(SoundEvent sound, float volume, float pitch) { level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    protected boolean m_7341_(Entity vehicle) { return true; }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    public void m_8119_() {
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(m_20191_().f_82288_, y, m_20191_().f_82290_), BlockPos.m_274561_(m_20191_().f_82291_, m_20191_().f_82292_, m_20191_().f_82293_))) {
            BlockState state = level.m_8055_(pos);
            state.m_60734_().m_7892_(state, level, pos.m_7949_(), this);
        }
    }

    protected abstract void m_7380_(CompoundTag tag);
    protected abstract void m_7378_(CompoundTag tag);

    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag capsTag = new CompoundTag();
        caps.forEach((k, v) -> { if (v instanceof ICapabilitySerializable<?> s) capsTag.m_128365_(k.toString(), s.serializeNBT()); });
        tag.m_128365_("ForgeCaps", capsTag);
        // The UUID is written as text and no position, motion or rotation is saved; the game
        // stores the UUID as an int array and writes Pos, Motion and Rotation.
        tag.m_128359_("UUID", uuid.toString());
        m_7380_(tag);
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_20258_(CompoundTag tag) {
        persistentData.m_128391_(tag.m_128469_("ForgeData"));
        CompoundTag capsTag = tag.m_128469_("ForgeCaps");
        caps.forEach((k, v) -> { if (v instanceof ICapabilitySerializable s && capsTag.m_128441_(k.toString())) s.deserializeNBT(capsTag.m_128469_(k.toString())); });
        if (tag.m_128441_("UUID")) uuid = UUID.fromString(tag.m_128461_("UUID"));
        m_7378_(tag);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        for (ICapabilityProvider p : caps.values()) {
            LazyOptional<T> o = p.getCapability(cap, side);
            if (o.isPresent()) return o;
        }
        return LazyOptional.empty();
    }
}
