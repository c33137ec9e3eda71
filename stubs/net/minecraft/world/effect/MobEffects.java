// Stand-in for Minecraft 1.20.1: vanilla status effects the mod applies.
package net.minecraft.world.effect;

/**
 * These effects are plain named values here, not registered as in Minecraft.
 */
public class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect("speed");
    public static final MobEffect f_19597_ = new MobEffect("slowness");
    public static final MobEffect f_19604_ = new MobEffect("nausea");
    public static final MobEffect f_19609_ = new MobEffect("invisibility");
    public static final MobEffect f_19610_ = new MobEffect("blindness");
    public static final MobEffect f_19612_ = new MobEffect("hunger");
    public static final MobEffect f_19615_ = new MobEffect("wither");
    public static final MobEffect f_216964_ = new MobEffect("darkness");
}
