// Stand-in for GeckoLib's GeoObjectRenderer: not the real thing, only what the mod calls.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/** Draws a GeckoLib animatable that is not an entity; records the texture, visible bones and animations. */
public class GeoObjectRenderer<T extends GeoAnimatable> {
    private final GeoModel<T> model;

    public GeoObjectRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public GeoObjectRenderer<T> withScale(float scale) {
        // The scale is ignored in this stub and nothing is scaled when drawing.
        return this;
    }

    public void render(PoseStack poseStack, T animatable, MultiBufferSource bufferSource, RenderType renderType,
                       VertexConsumer buffer, int packedLight) {
        // The pose stack, buffer and light are ignored here, and the controllers always see a
        // state that is not moving.
        draw(model, animatable, new AnimationState<>(animatable, false), bufferSource, renderType);
    }

    /** Runs the controllers, asks the model for its resources and records the draw. */
    static <T extends GeoAnimatable> void draw(GeoModel<T> model, T animatable, AnimationState<T> state,
                                               MultiBufferSource bufferSource, RenderType renderType) {
        AnimatableManager manager = animatable.getAnimatableInstanceCache().manager();
        manager.process(state);
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(animatable));
        RenderType type = renderType != null ? renderType : RenderType.m_110458_(model.getTextureResource(animatable));
        VertexConsumer consumer = bufferSource.m_6299_(type);
        for (GeoBone bone : baked.bones()) {
            if (!bone.isHidden()) {
                // A part is recorded for each visible bone; no vertices are written.
                consumer.part();
            }
        }
        if (consumer instanceof MultiBufferSource.Draw draw) {
            draw.note = "geo " + model.getModelResource(animatable) + ", animations "
                    + model.getAnimationResource(animatable) + " " + manager;
        }
    }
}
