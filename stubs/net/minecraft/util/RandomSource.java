// Stand-in for Minecraft 1.20.1: random numbers from java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int m_188503_(int bound);
    float m_188501_();
    double m_188500_();
    boolean m_188499_();

    /**
     * Backed by java.util.Random here, not Minecraft's own generator.
     */
    static RandomSource m_216327_() {
        Random r = new Random();
        return new RandomSource() {
            public int m_188503_(int bound) { return r.nextInt(bound); }
            public float m_188501_() { return r.nextFloat(); }
            public double m_188500_() { return r.nextDouble(); }
            public boolean m_188499_() { return r.nextBoolean(); }
        };
    }
}
