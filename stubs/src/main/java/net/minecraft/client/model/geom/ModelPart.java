// Stand-in for Minecraft's ModelPart: not the real thing, only what the mod calls.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** A named node of a baked model: pose fields, visibility, children; drawing counts the parts drawn. */
public final class ModelPart {
    public float f_104201_;                        // y
    public float f_104203_, f_104204_, f_104205_;  // x, y, z rotation (radians)
    public float f_233553_ = 1, f_233554_ = 1, f_233555_ = 1; // x, y, z scale
    public boolean f_104207_ = true;               // visible
    private final int cubes;
    private final Map<String, ModelPart> children;
    private final PartPose initial;

    public ModelPart(int cubes, Map<String, ModelPart> children, PartPose initial) {
        this.cubes = cubes;
        this.children = children;
        this.initial = initial;
        resetPose();
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /**
     * Only y of the pivot is kept here; Minecraft's also resets x and z.
     */
    public void resetPose() {
        f_104201_ = initial.y();
        f_104203_ = initial.xRot();
        f_104204_ = initial.yRot();
        f_104205_ = initial.zRot();
        f_233553_ = f_233554_ = f_233555_ = 1;
    }

    public void copyFrom(ModelPart other) {
        f_104201_ = other.f_104201_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
        f_233553_ = other.f_233553_;
        f_233554_ = other.f_233554_;
        f_233555_ = other.f_233555_;
    }

    // Moves the pose to this part; no transform is kept here (nothing is rasterised).
    public void m_104299_(PoseStack poseStack) {
    }

    public void m_104301_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        m_104306_(poseStack, buffer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        if (!f_104207_) {
            return;
        }
        if (cubes > 0) {
            buffer.part();
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }
}
