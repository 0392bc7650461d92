// Stand-in for Forge's DistExecutor: not the real thing, only what the mod calls.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    // The game runs as a client (with its server in the same JVM), as in single player.
    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) {
        if (side == Dist.CLIENT) toRun.get().run();
    }
}
