// Stand-in for Minecraft 1.20.1: runs goals by priority: canUse/start, then tick while they may continue.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private static class Entry { final int priority; final Goal goal; boolean running; Entry(int p, Goal g) { priority = p; goal = g; } }
    private final List<Entry> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    /**
     * Every usable goal runs at once here; in the game flags let higher-priority goals block
     * others.
     */
    public void tick() {
        for (Entry e : goals) {
            if (e.running && !e.goal.m_8045_()) { e.running = false; e.goal.m_8041_(); }
            else if (!e.running && e.goal.m_8036_()) { e.running = true; e.goal.m_8056_(); }
            if (e.running) e.goal.m_8037_();
        }
    }
}
