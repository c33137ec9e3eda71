// Stand-in for Minecraft 1.20.1: vanilla sound events the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Each event is built but never registered, unlike Minecraft, which registers it in the sound
 * event registry; the Holder.Reference fields here just wrap the value instead of pointing into
 * that registry.
 */
public class SoundEvents {
    public static final SoundEvent f_11668_ = of("block.stone.place");
    public static final Holder.Reference<SoundEvent> f_11689_ = new Holder.Reference<>(of("ambient.cave"));
    public static final SoundEvent f_11713_ = of("item.book.page_turn");
    public static final SoundEvent f_11837_ = of("block.wooden_door.open");
    public static final SoundEvent f_11849_ = of("entity.enderman.hurt");
    public static final SoundEvent f_11850_ = of("entity.elder_guardian.curse");
    public static final SoundEvent f_11852_ = of("entity.ender_eye.death");
    public static final SoundEvent f_11860_ = of("block.end_portal.spawn");
    public static final SoundEvent f_11871_ = of("entity.experience_orb.pickup");
    public static final SoundEvent f_11900_ = of("entity.enderman.death");
    public static final SoundEvent f_11913_ = of("entity.generic.explode");
    public static final SoundEvent f_12019_ = of("block.gravel.step");
    public static final SoundEvent f_12088_ = of("ui.button.click");
    public static final SoundEvent f_12090_ = of("block.chest.open");
    public static final Holder.Reference<SoundEvent> f_12211_ = new Holder.Reference<>(of("block.note_block.bell"));
    public static final Holder.Reference<SoundEvent> f_12216_ = new Holder.Reference<>(of("block.note_block.basedrum"));
    public static final SoundEvent f_12275_ = of("entity.player.levelup");
    public static final SoundEvent f_12317_ = of("entity.player.attack.sweep");
    public static final SoundEvent f_12320_ = of("entity.player.hurt");
    public static final SoundEvent f_12322_ = of("entity.player.death");
    public static final SoundEvent f_12323_ = of("entity.player.hurt_on_fire");
    public static final SoundEvent f_12374_ = of("block.respawn_anchor.charge");
    public static final SoundEvent f_12442_ = of("entity.skeleton.ambient");
    public static final SoundEvent f_12447_ = of("block.stone.break");
    public static final SoundEvent f_12450_ = of("entity.spider.ambient");
    public static final SoundEvent f_12496_ = of("ui.toast.challenge_complete");
    public static final SoundEvent f_12500_ = of("entity.vex.charge");
    public static final SoundEvent f_12554_ = of("entity.wither.spawn");
    public static final SoundEvent f_12556_ = of("entity.wither.death");
    public static final SoundEvent f_12557_ = of("entity.wither.hurt");
    public static final SoundEvent f_12558_ = of("entity.wither.shoot");
    public static final SoundEvent f_12563_ = of("entity.wither.ambient");
    public static final SoundEvent f_12598_ = of("entity.zombie.ambient");
    public static final SoundEvent f_12599_ = of("entity.zombie.attack_wooden_door");
    public static final SoundEvent f_12626_ = of("entity.creeper.primed");
    public static final SoundEvent f_12627_ = of("block.wooden_door.close");

    private static SoundEvent of(String name) { return SoundEvent.m_262824_(new ResourceLocation(name)); }
}
