// Stand-in for playerAnimator's PlayerAnimationRegistry: not the real thing, only what the mod calls.
package dev.kosmx.playerAnim.minecraftApi;

import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import net.minecraft.resources.ResourceLocation;

/**
 * Player animations by id, read from assets/<namespace>/player_animation/*.json on the classpath
 * (GeckoLib-style files: each key of "animations" is an id in that namespace).
 */
public final class PlayerAnimationRegistry {
    private static final Map<String, KeyframeAnimation> ANIMATIONS = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();

    public static Optional<KeyframeAnimation> getAnimationOptional(ResourceLocation id) {
        String namespace = id.toString().split(":", 2)[0];
        // A namespace loads lazily, once, on its first lookup, even if that load found nothing;
        // playerAnimator fills its registry on resource reload instead.
        if (LOADED.add(namespace)) {
            load(namespace);
        }
        return Optional.ofNullable(ANIMATIONS.get(id.toString()));
    }

    private static void load(String namespace) {
        try {
            Enumeration<URL> dirs = PlayerAnimationRegistry.class.getClassLoader().getResources("assets/" + namespace + "/player_animation");
            while (dirs.hasMoreElements()) {
                URL dir = dirs.nextElement();
                // Folders inside jars are skipped, so only animations on an unpacked classpath are
                // found.
                if (!"file".equals(dir.getProtocol())) {
                    continue;
                }
                try (Stream<Path> files = Files.list(Path.of(dir.toURI()))) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                        read(namespace, file);
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[playerAnimator stand-in] could not list animations of " + namespace + ": " + e);
        }
    }

    private static void read(String namespace, Path file) {
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (!root.has("animations")) {
                return;
            }
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("animations").entrySet()) {
                JsonObject animation = entry.getValue().getAsJsonObject();
                float seconds = animation.has("animation_length") ? animation.get("animation_length").getAsFloat() : 0.0F;
                boolean loop = animation.has("loop") && !"false".equals(animation.get("loop").getAsString());
                ANIMATIONS.put(namespace + ":" + entry.getKey(),
                        new KeyframeAnimation(entry.getKey(), Math.round(seconds * 20.0F), loop));
            }
        } catch (Exception e) {
            System.err.println("[playerAnimator stand-in] could not read " + file + ": " + e);
        }
    }
}
