// Stand-in for Minecraft 1.20.1: entity types with their size and factory.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static final EntityType<Husk> f_20458_ = vanilla("husk", Husk::new);
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", LightningBolt::new);
    public static final EntityType<ItemEntity> f_20461_ = new EntityType<>("item", null, 0.25F, 0.25F);
    /**
     * Spider, witch, skeleton and cave spider build a plain Monster here, not their own classes.
     */
    public static final EntityType<Monster> f_20479_ = vanilla("spider", Monster::new);
    public static final EntityType<Vex> f_20491_ = vanilla("vex", Vex::new);
    public static final EntityType<Monster> f_20495_ = vanilla("witch", Monster::new);
    public static final EntityType<WitherSkeleton> f_20497_ = vanilla("wither_skeleton", WitherSkeleton::new);
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie", Zombie::new);
    public static final EntityType<Monster> f_20524_ = vanilla("skeleton", Monster::new);
    public static final EntityType<Monster> f_20554_ = vanilla("cave_spider", Monster::new);
    public static final EntityType<Creeper> f_20558_ = vanilla("creeper", Creeper::new);

    public final String name;
    private final EntityFactory<T> factory;
    public final float width, height;

    private EntityType(String name, EntityFactory<T> factory, float width, float height) { this.name = name; this.factory = factory; this.width = width; this.height = height; }
    /**
     * Every type made this way is 0.6 by 1.95; in the game creepers, spiders, vexes and wither
     * skeletons, among others, have other sizes.
     */
    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory) { return new EntityType<>(name, factory, 0.6F, 1.95F); }

    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;
        private Builder(EntityFactory<T> factory) { this.factory = factory; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20719_() { return this; }
        public EntityType<T> m_20712_(String name) { return new EntityType<>(name, factory, width, height); }
    }
}
