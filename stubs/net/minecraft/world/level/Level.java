// Stand-in for Minecraft 1.20.1: a flat world (stone below y=64, air above) with blocks, block entities, entities, light and time.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = dimension("overworld"), f_46429_ = dimension("the_nether"), f_46430_ = dimension("the_end");
    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
    public static final int GROUND = 64;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Integer> emitters = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final List<ParticleOptions> particles = new ArrayList<>();
    public long gameTime, dayTime = 1000;
    public boolean raining, thundering;

    public Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension; this.f_46443_ = clientSide; }

    private static ResourceKey<Level> dimension(String name) { return new ResourceKey<>(new net.minecraft.resources.ResourceLocation("dimension"), new net.minecraft.resources.ResourceLocation(name)); }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public boolean m_5776_() { return f_46443_; }
    public MinecraftServer m_7654_() { return null; }
    public RandomSource m_213780_() { return f_46441_; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public boolean m_46461_() { return m_7445_() < 4; }
    public boolean m_46471_() { return raining; }
    public boolean m_46470_() { return thundering; }
    /**
     * Darkness here is 11 for day time 13000 up to 23000 and otherwise 0, ignoring weather; the
     * game derives it smoothly from sun angle, rain and thunder.
     */
    public int m_7445_() { long t = dayTime % 24000; return t >= 13000 && t < 23000 ? 11 : 0; }
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : (pos.m_123342_() < GROUND ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }
    public FluidState m_6425_(BlockPos pos) { BlockState s = m_8055_(pos); return new FluidState(!s.m_60713_(Blocks.f_49990_) && !s.m_60713_(Blocks.f_49991_)); }

    /**
     * Flags are ignored and no neighbours update; the game's setBlock returns false for an
     * unchanged state, while this always returns true.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        blocks.put(pos, state);
        columnTop.merge(column(pos), pos.m_123342_(), Math::max);
        int light = state.m_60791_();
        if (light > 0) emitters.put(pos, light); else emitters.remove(pos);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && !old.m_60713_(state.m_60734_())) { blockEntities.remove(pos); be = null; }
        if (be != null) be.setBlockState(state);
        else if (state.m_60734_() instanceof BaseEntityBlock b && (be = b.m_142194_(pos, state)) != null) blockEntities.put(pos, be);
        return true;
    }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState old = m_8055_(pos);
        if (old.m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    private int top(BlockPos pos) { return Math.max(GROUND, columnTop.getOrDefault(column(pos), GROUND)); }
    private static long column(BlockPos p) { return ((long) p.m_123341_() << 32) ^ (p.m_123343_() & 0xffffffffL); }
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y <= top(pos); y++) if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) return false;
        return true;
    }
    /**
     * Block light is each emitter's level minus taxicab distance, through any blocks (a level-15
     * emitter 3 blocks off gives 12); the game spreads it block by block and opaque blocks stop
     * it.
     */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return m_45527_(pos) ? 15 : 0;
        int best = 0;
        for (Map.Entry<BlockPos, Integer> e : emitters.entrySet()) {
            BlockPos p = e.getKey();
            int d = Math.abs(p.m_123341_() - pos.m_123341_()) + Math.abs(p.m_123342_() - pos.m_123342_()) + Math.abs(p.m_123343_() - pos.m_123343_());
            best = Math.max(best, e.getValue() - d);
        }
        return best;
    }
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        for (int y = top(pos); y >= -64; y--) {
            BlockPos p = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            if (!m_8055_(p).m_60795_()) return p.m_7494_();
        }
        return new BlockPos(pos.m_123341_(), -64, pos.m_123343_());
    }
    /**
     * Points sampled each tenth of a block can skip a thin corner; the game steps through every
     * block the segment crosses.
     */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 a = ctx.from(), b = ctx.to();
        double dx = b.f_82479_ - a.f_82479_, dy = b.f_82480_ - a.f_82480_, dz = b.f_82481_ - a.f_82481_;
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 10);
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos p = BlockPos.m_274561_(a.f_82479_ + dx * t, a.f_82480_ + dy * t, a.f_82481_ + dz * t);
            if (!m_8055_(p).m_60812_(this, p).m_83281_()) return new BlockHitResult(false, p);
        }
        return new BlockHitResult(true, BlockPos.m_274561_(b.f_82479_, b.f_82480_, b.f_82481_));
    }
    /**
     * No ExplosionEvent.Start is posted and entities are not hurt or pushed; the game posts Start
     * first and does both.
     */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(new Vec3(x, y, z));
        if (interaction != ExplosionInteraction.NONE) {
            BlockPos c = BlockPos.m_274561_(x, y, z);
            int r = (int) Math.ceil(radius);
            for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-r, -r, -r), c.m_7918_(r, r, r)))
                if (p.m_123331_(c) <= radius * radius && !m_8055_(p).m_60795_() && m_8055_(p).m_60800_(this, p) >= 0) explosion.affected.add(p.m_7949_());
        }
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion));
        explosion.affected.forEach(p -> m_7731_(p, Blocks.f_50016_.m_49966_(), 3));
        return explosion;
    }

    /**
     * No EntityJoinLevelEvent is posted, so nothing can refuse the entity, unlike Forge.
     */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        if (!f_46443_) m_6907_().forEach(p -> { if (p instanceof net.minecraft.server.level.ServerPlayer sp && sp != entity) entity.m_6457_(sp); });
        return true;
    }
    public void removeEntity(Entity entity) { entities.remove(entity); }
    public List<Entity> entities() { return List.copyOf(entities); }
    public Entity m_6815_(int id) { for (Entity e : entities) if (e.m_19879_() == id && !e.m_213877_()) return e; return null; }
    public List<? extends Player> m_6907_() { return entities.stream().filter(e -> e instanceof Player && !e.m_213877_()).map(e -> (Player) e).toList(); }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) out.add(type.cast(e));
        return out;
    }
    /**
     * Spectators count here; the game leaves them out of this search.
     */
    public Player m_45930_(Entity from, double range) {
        Player best = null;
        double bestD = range < 0 ? Double.MAX_VALUE : range * range;
        for (Player p : m_6907_()) {
            double d = p.m_20280_(from);
            if (p != from && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(sound); }
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(sound); }
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) { sounds.add(sound); }
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { particles.add(particle); }

    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : List.copyOf(entities)) {
            if (e instanceof Player) continue;
            if (!e.m_213877_()) { e.f_19797_++; e.m_8119_(); }
        }
        entities.removeIf(e -> e.m_213877_() || (!(e instanceof Player) && !e.m_6084_()));
    }
}
