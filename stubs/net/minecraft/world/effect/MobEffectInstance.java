// Stand-in for Minecraft 1.20.1: an applied status effect with its remaining duration.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    int duration;
    private final int amplifier;
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this.effect = effect; this.duration = duration; this.amplifier = amplifier; }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) { this(effect, duration, amplifier); }
    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }
    public boolean tick() { return --duration > 0; }
}
