// Stand-in for Minecraft's GoalSelector: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

// Goals by priority (lower first). Each tick a goal runs if it can, and no goal before it holds one of its flags.
public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void tick() {
        EnumSet<Goal.Flag> taken = EnumSet.noneOf(Goal.Flag.class);
        boolean[] run = new boolean[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            boolean free = entry.goal.getFlags().stream().noneMatch(taken::contains);
            // At equal priority, an earlier-added goal ousts a running one; Minecraft needs a
            // strictly lower number.
            run[i] = free && (entry.running ? entry.goal.canContinueToUse() : entry.goal.canUse());
            if (run[i]) taken.addAll(entry.goal.getFlags());
        }
        for (int i = 0; i < entries.size(); i++) if (entries.get(i).running && !run[i]) entries.get(i).goal.stop();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            if (!entry.running && run[i]) entry.goal.start();
            entry.running = run[i];
        }
        for (Entry entry : entries) if (entry.running) entry.goal.tick();
    }
}
