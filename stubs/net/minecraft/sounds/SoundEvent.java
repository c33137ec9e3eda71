// Stand-in for Minecraft 1.20.1: a sound event (playback is not rebuilt).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); }
}
