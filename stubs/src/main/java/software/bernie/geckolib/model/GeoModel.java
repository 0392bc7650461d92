// Stand-in for GeckoLib's GeoModel: not the real thing, only what the mod calls.
package software.bernie.geckolib.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** Names an animatable's model, texture and animation resources; bones come from the geo JSON. */
public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<String, BakedGeoModel> BAKED = new HashMap<>();
    private BakedGeoModel current = new BakedGeoModel(List.of());

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        current = BAKED.computeIfAbsent(location.toString(), GeoModel::load);
        return current;
    }

    /**
     * Only bones of the model last passed to getBakedModel are searched; before that first call no
     * bone is found.
     */
    public Optional<GeoBone> getBone(String name) {
        return current.bones().stream().filter(bone -> bone.getName().equals(name)).findFirst();
    }

    /** Reads bone names from assets/<namespace>/<path> on the classpath, if it is there. */
    private static BakedGeoModel load(String location) {
        String[] id = location.split(":", 2);
        List<GeoBone> bones = new ArrayList<>();
        // A missing or unreadable file gives a model with no bones and a stderr line in this stub,
        // where GeckoLib's getBakedModel throws for a model it has not cached.
        try (InputStream in = GeoModel.class.getResourceAsStream("/assets/" + id[0] + "/" + id[1])) {
            if (in != null) {
                JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement geometry : root.getAsJsonArray("minecraft:geometry")) {
                    JsonObject geo = geometry.getAsJsonObject();
                    if (geo.has("bones")) {
                        for (JsonElement bone : geo.getAsJsonArray("bones")) {
                            bones.add(new GeoBone(bone.getAsJsonObject().get("name").getAsString()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[geckolib stand-in] could not read " + location + ": " + e);
        }
        return new BakedGeoModel(bones);
    }
}
