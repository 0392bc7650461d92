// Stand-in for Minecraft's ResourceManager: reads assets from the classpath.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    public Optional<Resource> m_213713_(ResourceLocation location) {
        InputStream in = ResourceManager.class.getResourceAsStream("/assets/" + location.getNamespace() + "/" + location.getPath());
        return in == null ? Optional.empty() : Optional.of(new Resource(in));
    }
}
