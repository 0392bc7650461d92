// Stand-in for Forge's ModList: not the real thing, only what the mod calls.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    // The mods the stand-in provides; the launcher adds the mod it loads.
    public final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private ModList() {
        loaded.addAll(Set.of("minecraft", "forge", "geckolib", "playeranimator", "pehkui", "photon"));
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
