// Stand-in for GeckoLib's GeoEntity: not the real thing, only what the mod calls.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** An animated entity: its animation clock is its age in ticks. */
public interface GeoEntity extends GeoAnimatable {
    @Override
    default double getTick(Object entity) {
        return ((Entity) this).f_19797_;
    }
}
