// Stand-in for Minecraft's RandomSource: not the real thing, only what the mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    boolean m_188499_();

    float m_188501_();

    int m_188503_(int bound);

    // Unseeded sources (entities, levels) take their seeds in turn from one fixed sequence: the same verbs, the same game.
    static RandomSource create() {
        return create(Seeds.NEXT.nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public boolean m_188499_() { return random.nextBoolean(); }
            public float m_188501_() { return random.nextFloat(); }
            public int m_188503_(int bound) { return random.nextInt(bound); }
        };
    }
}

final class Seeds {
    static final Random NEXT = new Random(0L);

    private Seeds() {
    }
}
