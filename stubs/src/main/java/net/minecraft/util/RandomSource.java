// Stand-in for Minecraft's RandomSource: not the real thing, only what the mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    boolean m_188499_();

    float m_188501_();

    int m_188503_(int bound);

    // Unseeded sources (entities, levels) take their seeds in turn from the world's seed.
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

// The world's seed: -Dstandin.seed=N makes a run repeatable (the tests set it), else a new one each run.
final class Seeds {
    static final Random NEXT = new Random(Long.getLong("standin.seed", System.nanoTime()));

    private Seeds() {
    }
}
