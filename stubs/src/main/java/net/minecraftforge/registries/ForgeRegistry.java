// Stand-in for Forge's ForgeRegistry: not the real thing; the entries of one registry by name.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only names and values, with no integer ids such as Forge's registries give each entry.
 */
public class ForgeRegistry<V> {
    private final String name;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(String name) {
        this.name = name;
    }

    public void register(ResourceLocation key, V value) {
        if (byName.containsKey(key)) throw new IllegalStateException("Duplicate " + name + " " + key);
        byName.put(key, value);
        byValue.put(value, key);
    }

    public V getValue(ResourceLocation key) {
        return byName.get(key);
    }

    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byName.keySet());
    }

    @Override
    public String toString() {
        return name;
    }
}
