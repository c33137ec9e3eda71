/*
 * Keeps a float sanity value that starts at 100, plus four int counters; addSanity and subSanity
 * pass their result through setSanity, while the counters are stored or added to directly with no
 * bounds.
 */
package com.valnolix.sanity;

import net.minecraft.util.Mth;

public class SanityImpl implements ISanity {

    private float sanity = 100.0f;
    /**
     * Counters start at zero and change only through their set and add methods.
     */
    private int looksBehind = 0;
    private int ticksInside = 0;
    private int ticksInCaves = 0;
    private int ticksSprinting = 0;

    @Override
    public float getSanity() {
        return sanity;
    }

    @Override
    public void setSanity(float sanity) {
        // Sanity writes from addSanity and subSanity also reach this call, with bounds 0 and 100.
        this.sanity = Mth.m_14036_(sanity, 0.0f, 100.0f);
    }

    @Override
    public void addSanity(float amount) {
        // Builds the new value before setSanity runs, so 95 plus 10 gives 105 before the bounds
        // call.
        setSanity(this.sanity + amount);
    }

    @Override
    public void subSanity(float amount) {
        setSanity(this.sanity - amount);
    }

    @Override
    public int getLooksBehind() {
        return looksBehind;
    }

    @Override
    public void setLooksBehind(int count) {
        this.looksBehind = count;
    }

    @Override
    public void addLooksBehind() {
        // Adds one on each call, with no upper limit.
        this.looksBehind++;
    }

    @Override
    public int getTicksInside() {
        return ticksInside;
    }

    @Override
    public void setTicksInside(int ticks) {
        this.ticksInside = ticks;
    }

    @Override
    public void addTicksInside(int ticks) {
        // Adds the given ticks directly, so a negative amount lowers the count.
        this.ticksInside += ticks;
    }

    @Override
    public int getTicksInCaves() {
        return ticksInCaves;
    }

    @Override
    public void setTicksInCaves(int ticks) {
        this.ticksInCaves = ticks;
    }

    @Override
    public void addTicksInCaves(int ticks) {
        this.ticksInCaves += ticks;
    }

    @Override
    public int getTicksSprinting() {
        return ticksSprinting;
    }

    @Override
    public void setTicksSprinting(int ticks) {
        this.ticksSprinting = ticks;
    }

    @Override
    public void addTicksSprinting(int ticks) {
        this.ticksSprinting += ticks;
    }
}
