// Stand-in for GeckoLib's BakedGeoModel: not the real thing, only what the mod calls.
package software.bernie.geckolib.cache.object;

import java.util.List;

/** The bones read from one geo JSON (none when the resource is absent). */
public record BakedGeoModel(List<GeoBone> bones) {
}
