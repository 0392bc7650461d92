// Stand-in for Minecraft's PlayerModel: not the real thing, only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

/** The humanoid player body; slim arms only change cube sizes, which nothing here measures. */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
    }

    public static MeshDefinition m_170825_(CubeDeformation grow, boolean slim) {
        // Minecraft's adds sleeves, jacket, pants, cloak.
        return HumanoidModel.m_170681_(grow, 0.0F);
    }
}
