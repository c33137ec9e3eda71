/*
 * Attaches a sanity state to Forge's capability system and persists it as NBT. getCapability hands
 * out one wrapped SanityImpl only for SANITY_CAP. serializeNBT writes sanity plus four counters
 * under fixed keys, and deserializeNBT reads those keys back, resetting any absent key to a
 * default so an incomplete tag still yields a full state.
 */
package com.valnolix.sanity;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SanityProvider implements ICapabilitySerializable<CompoundTag> {

    /**
     * Capability requests are matched against this instance by reference in getCapability.
     */
    public static final Capability<ISanity> SANITY_CAP = CapabilityManager.get(new CapabilityToken<>() {});

    private final ISanity backend = new SanityImpl();
    /**
     * Every successful getCapability call wraps this same backend, so all callers share and mutate
     * one state object.
     */
    private final LazyOptional<ISanity> optional = LazyOptional.of(() -> backend);

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The side argument is ignored, so the state is exposed for every direction, including
        // null.
        return cap == SANITY_CAP ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // These key names must match the ones deserializeNBT checks, or the value resets to its
        // default on load.
        tag.m_128350_("sanity", backend.getSanity());
        tag.m_128405_("looksBehind", backend.getLooksBehind());
        tag.m_128405_("ticksInside", backend.getTicksInside());
        tag.m_128405_("ticksInCaves", backend.getTicksInCaves());
        tag.m_128405_("ticksSprinting", backend.getTicksSprinting());
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        if (nbt.m_128441_("sanity")) {
            backend.setSanity(nbt.m_128457_("sanity"));
        } else {
            // A missing sanity key defaults to 100.0, while the counters below default to 0; an
            // empty tag therefore gives sanity 100 and all counters zero.
            backend.setSanity(100.0f);
        }
        if (nbt.m_128441_("looksBehind")) {
            backend.setLooksBehind(nbt.m_128451_("looksBehind"));
        } else {
            backend.setLooksBehind(0);
        }
        if (nbt.m_128441_("ticksInside")) {
            backend.setTicksInside(nbt.m_128451_("ticksInside"));
        } else {
            backend.setTicksInside(0);
        }
        if (nbt.m_128441_("ticksInCaves")) {
            backend.setTicksInCaves(nbt.m_128451_("ticksInCaves"));
        } else {
            backend.setTicksInCaves(0);
        }
        if (nbt.m_128441_("ticksSprinting")) {
            backend.setTicksSprinting(nbt.m_128451_("ticksSprinting"));
        } else {
            backend.setTicksSprinting(0);
        }
    }
}
