/*
 * Builds the geometry for a humanoid model and for layered variants in four groups: one without a
 * prefix, then Gillian, Adjucha and Vasto. Each group has a body builder, a bone builder and an
 * eye builder. Every static builder starts from the mesh returned by HumanoidModel.m_170681_,
 * looks up stock parts such as head, body, arms and legs by name, attaches extra cubes to them and
 * returns a LayerDefinition. The ModelLayerLocation constants provide twelve keys, and the
 * constructor passes an already baked root to HumanoidModel unchanged. No builder shares state
 * with another; each call makes a fresh mesh.
 */
package com.welridor.basicmenumod.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Adds no fields or render logic of its own; everything beyond HumanoidModel is in the static
 * builders, which supply the parts HumanoidModel expects by starting from HumanoidModel.m_170681_.
 */
public class HollowPlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    /**
     * All twelve keys use the bleachrevival namespace and the layer name main, so a key stays
     * distinct only while its path differs from every other key's path.
     */
    public static final ModelLayerLocation BODY_LAYER = new ModelLayerLocation(new ResourceLocation("bleachrevival", "hollow_body"), "main");
    public static final ModelLayerLocation BONE_LAYER = new ModelLayerLocation(new ResourceLocation("bleachrevival", "hollow_bones"), "main");
    public static final ModelLayerLocation EYE_LAYER = new ModelLayerLocation(new ResourceLocation("bleachrevival", "hollow_eye"), "main");

    /**
     * Each prefixed group has three keys, with paths ending in body, bones and eye; the Vasto
     * paths spell out vasto_lorde while the constant names shorten it to VASTO.
     */
    public static final ModelLayerLocation GILLIAN_BODY_LAYER = new ModelLayerLocation(new ResourceLocation("bleachrevival", "gillian_body"), "main");
    public static final ModelLayerLocation GILLIAN_BONE_LAYER = new ModelLayerLocation(new ResourceLocation("bleachrevival", "gillian_bones"), "main");
    public static final ModelLayerLocation GILLIAN_EYE_LAYER = new ModelLayerLocation(new ResourceLocation("bleachrevival", "gillian_eye"), "main");
    public static final ModelLayerLocation ADJUCHA_BODY_LAYER = new ModelLayerLocation(new ResourceLocation("bleachrevival", "adjucha_body"), "main");
    public static final ModelLayerLocation ADJUCHA_BONE_LAYER = new ModelLayerLocation(new ResourceLocation("bleachrevival", "adjucha_bones"), "main");
    public static final ModelLayerLocation ADJUCHA_EYE_LAYER = new ModelLayerLocation(new ResourceLocation("bleachrevival", "adjucha_eye"), "main");
    public static final ModelLayerLocation VASTO_BODY_LAYER = new ModelLayerLocation(new ResourceLocation("bleachrevival", "vasto_lorde_body"), "main");
    public static final ModelLayerLocation VASTO_BONE_LAYER = new ModelLayerLocation(new ResourceLocation("bleachrevival", "vasto_lorde_bones"), "main");
    public static final ModelLayerLocation VASTO_EYE_LAYER = new ModelLayerLocation(new ResourceLocation("bleachrevival", "vasto_lorde_eye"), "main");

    /**
     * Nothing here checks which extra children pRoot carries, so the same class can wrap a root
     * baked from any builder below.
     */
    public HollowPlayerModel(ModelPart pRoot) {
        super(pRoot);
    }

    public static LayerDefinition createBodyLayer() {
        // The 0.35 deformation is applied to the stock cubes made by this call, while every added
        // cube passes CubeDeformation.f_171458_, so only the stock parts are grown in this layer.
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(new CubeDeformation(0.35F), 0.0F);
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // The horns mirror across zero: the left cube starts at 3.0 and runs 1.8 to 4.8, and the
        // right starts at -4.8 and ends at -3.0, with PartPose.m_171430_ values of 0.25 and -0.25
        // in the third slot.
        partdefinition.m_171597_("head").m_171599_("horn_left", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(3.0F, -10.5F, -2.4F, 1.8F, 4.2F, 1.8F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, 0.25F));
        partdefinition.m_171597_("head").m_171599_("horn_right", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.8F, -10.5F, -2.4F, 1.8F, 4.2F, 1.8F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, -0.25F));
        partdefinition.m_171597_("body").m_171599_("common_hollow_bulk", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-5.2F, -0.5F, -3.0F, 10.4F, 12.5F, 6.0F, CubeDeformation.f_171458_), PartPose.f_171404_);
        // The rib pieces mirror like the horns: 1.8 + 3.5 = 5.3 matches the right start of -5.3,
        // and their third pose values are 0.18 and -0.18.
        partdefinition.m_171597_("body").m_171599_("rib_shadow_left", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(1.8F, 1.0F, -3.25F, 3.5F, 8.5F, 0.6F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, 0.18F));
        partdefinition.m_171597_("body").m_171599_("rib_shadow_right", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-5.3F, 1.0F, -3.25F, 3.5F, 8.5F, 0.6F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, -0.18F));
        // back_spine's third float, 3.0, is the far end of common_hollow_bulk, which starts at
        // -3.0 and spans 6.0, so the two meet flush; changing the bulk depth without moving this
        // leaves a gap or overlap.
        partdefinition.m_171597_("body").m_171599_("back_spine", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-0.8F, -0.4F, 3.0F, 1.6F, 12.5F, 1.0F, CubeDeformation.f_171458_), PartPose.f_171404_);

        // The hand_bulk cubes differ only in their first float, -2.8 on the left and -2.6 on the
        // right, while the claws use identical numbers. createVastoBodyMesh repeats the hand_bulk
        // numbers as literals, so editing one copy leaves the other unchanged.
        partdefinition.m_171597_("left_arm").m_171599_("left_hand_bulk", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.8F, 9.5F, -2.7F, 5.4F, 3.0F, 5.4F, CubeDeformation.f_171458_), PartPose.f_171404_);
        // left_claw starts at 12.0 on the second axis, inside left_hand_bulk's 9.5 to 12.5, so it
        // overlaps the hand by 0.5 before running on to 14.2.
        partdefinition.m_171597_("left_arm").m_171599_("left_claw", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.3F, 12.0F, -3.3F, 4.6F, 2.2F, 1.3F, CubeDeformation.f_171458_), PartPose.f_171404_);
        partdefinition.m_171597_("right_arm").m_171599_("right_hand_bulk", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.6F, 9.5F, -2.7F, 5.4F, 3.0F, 5.4F, CubeDeformation.f_171458_), PartPose.f_171404_);
        partdefinition.m_171597_("right_arm").m_171599_("right_claw", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.3F, 12.0F, -3.3F, 4.6F, 2.2F, 1.3F, CubeDeformation.f_171458_), PartPose.f_171404_);

        // Every cube in this class passes 0, 0 to m_171514_ and every builder passes 16, 16 here,
        // so a change to that layout has to be repeated in each builder.
        return LayerDefinition.m_171565_(meshdefinition, 16, 16);
    }

    public static LayerDefinition createGillianBodyLayer() {
        // The 0.2 deformation on the stock parts is smaller than the 0.35 in createBodyLayer.
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(new CubeDeformation(0.2F), 0.0F);
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // tower_head runs from -10.5 to -0.5 on the second axis; long_mask in
        // createGillianBoneLayer runs from -9.8 to -1.0, inside that range.
        partdefinition.m_171597_("head").m_171599_("tower_head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-3.4F, -10.5F, -4.0F, 6.8F, 10.0F, 6.0F, CubeDeformation.f_171458_), PartPose.f_171404_);
        partdefinition.m_171597_("body").m_171599_("black_cloak", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-5.6F, -1.0F, -3.2F, 11.2F, 20.0F, 6.4F, CubeDeformation.f_171458_), PartPose.f_171404_);
        // torn_lower_cloak starts at 10.5, within black_cloak's span from -1.0 to 19.0, and is
        // larger on the first and third axes (12.8 by 7.2 against 11.2 by 6.4), so it encloses the
        // lower part of black_cloak.
        partdefinition.m_171597_("body").m_171599_("torn_lower_cloak", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-6.4F, 10.5F, -3.6F, 12.8F, 10.2F, 7.2F, CubeDeformation.f_171458_), PartPose.f_171404_);
        // The cloak_fall cubes are the only leg additions in this layer and differ only in their
        // first float, -2.8 and -2.4.
        partdefinition.m_171597_("left_leg").m_171599_("left_cloak_fall", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.8F, -0.2F, -2.7F, 5.2F, 12.5F, 5.4F, CubeDeformation.f_171458_), PartPose.f_171404_);
        partdefinition.m_171597_("right_leg").m_171599_("right_cloak_fall", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.4F, -0.2F, -2.7F, 5.2F, 12.5F, 5.4F, CubeDeformation.f_171458_), PartPose.f_171404_);
        return LayerDefinition.m_171565_(meshdefinition, 16, 16);
    }

    public static LayerDefinition createGillianBoneLayer() {
        // Unlike the body builders, which each pass their own float, the bone builders pass
        // CubeDeformation.f_171458_ for the stock parts too.
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F);
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // One lookup of head is held and reused for all three head cubes.
        PartDefinition head = partdefinition.m_171597_("head");
        head.m_171599_("long_mask", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-3.0F, -9.8F, -4.55F, 6.0F, 8.8F, 0.8F, CubeDeformation.f_171458_), PartPose.f_171404_);
        // gillian_nose starts at -5.35 on the third axis, 0.8 beyond long_mask's -4.55; the eyes
        // in createGillianEyeLayer start at -5.45, further still.
        head.m_171599_("gillian_nose", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-0.8F, -5.2F, -5.35F, 1.6F, 4.0F, 0.9F, CubeDeformation.f_171458_), PartPose.f_171404_);

        // mask_teeth spans -1.7 to -0.2 on the second axis, below gillian_nose's -5.2 to -1.2.
        head.m_171599_("mask_teeth", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.2F, -1.7F, -5.0F, 4.4F, 1.5F, 0.8F, CubeDeformation.f_171458_), PartPose.f_171404_);
        return LayerDefinition.m_171565_(meshdefinition, 16, 16);
    }

    public static LayerDefinition createGillianEyeLayer() {
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F);
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // The eyes span -1.8 to -0.8 and 0.8 to 1.8 on the first axis, leaving a 1.6 gap centred
        // on zero, the same width as gillian_nose at -0.8 to 0.8.
        partdefinition.m_171597_("head").m_171599_("gillian_eye_left", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.8F, -6.9F, -5.45F, 1.0F, 1.0F, 0.3F, CubeDeformation.f_171458_), PartPose.f_171404_);
        partdefinition.m_171597_("head").m_171599_("gillian_eye_right", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(0.8F, -6.9F, -5.45F, 1.0F, 1.0F, 0.3F, CubeDeformation.f_171458_), PartPose.f_171404_);
        return LayerDefinition.m_171565_(meshdefinition, 16, 16);
    }

    public static LayerDefinition createAdjuchaBodyLayer() {
        // 0.45 is the largest deformation passed by any body builder here.
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(new CubeDeformation(0.45F), 0.0F);
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // The crests mirror: 2.8 + 2.0 = 4.8 matches crest_right's start of -4.8. Their pose
        // values of 0.45 and -0.45 exceed the 0.25 used for the horns in createBodyLayer.
        partdefinition.m_171597_("head").m_171599_("crest_left", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(2.8F, -9.8F, -3.0F, 2.0F, 4.8F, 2.0F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, 0.45F));
        partdefinition.m_171597_("head").m_171599_("crest_right", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.8F, -9.8F, -3.0F, 2.0F, 4.8F, 2.0F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, -0.45F));
        partdefinition.m_171597_("body").m_171599_("adjucha_chest", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-5.8F, -1.0F, -3.4F, 11.6F, 13.6F, 6.8F, CubeDeformation.f_171458_), PartPose.f_171404_);
        // tail_base is the only cube in this class whose PartPose.m_171430_ value is set in the
        // first slot (0.85) rather than the third. Its third float, 3.0, starts 0.4 inside
        // adjucha_chest's far end at 3.4.
        partdefinition.m_171597_("body").m_171599_("tail_base", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.3F, 8.5F, 3.0F, 2.6F, 8.0F, 2.0F, CubeDeformation.f_171458_), PartPose.m_171430_(0.85F, 0.0F, 0.0F));
        // Both forearm_blade cubes use identical numbers, unlike the hand_bulk pair in
        // createBodyLayer, which differ by 0.2 in the first float.
        partdefinition.m_171597_("left_arm").m_171599_("left_forearm_blade", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.5F, 4.5F, -3.1F, 5.0F, 8.2F, 2.0F, CubeDeformation.f_171458_), PartPose.f_171404_);
        partdefinition.m_171597_("right_arm").m_171599_("right_forearm_blade", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.5F, 4.5F, -3.1F, 5.0F, 8.2F, 2.0F, CubeDeformation.f_171458_), PartPose.f_171404_);
        return LayerDefinition.m_171565_(meshdefinition, 16, 16);
    }

    public static LayerDefinition createAdjuchaBoneLayer() {
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F);
        PartDefinition partdefinition = meshdefinition.m_171576_();
        partdefinition.m_171597_("head").m_171599_("predator_mask", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-3.7F, -7.9F, -5.05F, 7.4F, 5.8F, 0.8F, CubeDeformation.f_171458_), PartPose.f_171404_);
        // bone_collar and bone_spine_plate start near -3.8 on the third axis, just beyond
        // adjucha_chest's -3.4, but they sit in an undeformed layer of their own.
        partdefinition.m_171597_("body").m_171599_("bone_collar", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-5.2F, -0.8F, -3.85F, 10.4F, 2.2F, 0.8F, CubeDeformation.f_171458_), PartPose.f_171404_);
        partdefinition.m_171597_("body").m_171599_("bone_spine_plate", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.4F, 1.2F, -3.8F, 2.8F, 10.5F, 0.8F, CubeDeformation.f_171458_), PartPose.f_171404_);
        return LayerDefinition.m_171565_(meshdefinition, 16, 16);
    }

    public static LayerDefinition createAdjuchaEyeLayer() {
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F);
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // The eyes run from -5.35 to -5.05 on the third axis, ending exactly where predator_mask
        // begins, so moving the mask forward would bury them. On the first axis they span -1.9 to
        // -0.7 and 0.7 to 1.9, symmetric about zero.
        partdefinition.m_171597_("head").m_171599_("adjucha_eye_left", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.9F, -5.9F, -5.35F, 1.2F, 1.2F, 0.3F, CubeDeformation.f_171458_), PartPose.f_171404_);
        partdefinition.m_171597_("head").m_171599_("adjucha_eye_right", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(0.7F, -5.9F, -5.35F, 1.2F, 1.2F, 0.3F, CubeDeformation.f_171458_), PartPose.f_171404_);
        return LayerDefinition.m_171565_(meshdefinition, 16, 16);
    }

    public static LayerDefinition createBoneLayer() {
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F);
        PartDefinition partdefinition = meshdefinition.m_171576_();

        PartDefinition head = partdefinition.m_171597_("head");
        // common_mask spans -4.85 to -4.15 on the third axis, and common_eye in createEyeLayer
        // spans -5.05 to -4.75, overlapping the mask's front by 0.1.
        head.m_171599_("common_mask", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-3.5F, -7.4F, -4.85F, 7.0F, 5.4F, 0.7F, CubeDeformation.f_171458_), PartPose.f_171404_);
        // common_bone_plate starts at -3.15, 0.15 beyond common_hollow_bulk's -3.0 in
        // createBodyLayer; that bulk cube passes f_171458_, so the body layer's 0.35 does not push
        // it past the plate.
        partdefinition.m_171597_("body").m_171599_("common_bone_plate", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.2F, 1.0F, -3.15F, 4.4F, 8.0F, 0.7F, CubeDeformation.f_171458_), PartPose.f_171404_);

        return LayerDefinition.m_171565_(meshdefinition, 16, 16);
    }

    public static LayerDefinition createVastoBodyLayer() {
        // Delegating to createVastoBodyMesh means this body layer gets only horns and hand_bulk
        // cubes on top of the stock parts, with no torso cubes like the other body builders add.
        return createVastoBodyMesh();
    }

    public static LayerDefinition createVastoBoneLayer() {
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F);
        PartDefinition partdefinition = meshdefinition.m_171576_();
        PartDefinition head = partdefinition.m_171597_("head");
        // mask_face spans -7.7 to -1.7 on the second axis and mask_jaw spans -2.3 to -0.2,
        // overlapping by 0.6. The jaw also starts 0.1 further out, at -4.85 against -4.75.
        head.m_171599_("mask_face", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-3.3F, -7.7F, -4.75F, 6.6F, 6.0F, 0.65F, CubeDeformation.f_171458_), PartPose.f_171404_);
        head.m_171599_("mask_jaw", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.2F, -2.3F, -4.85F, 4.4F, 2.1F, 0.7F, CubeDeformation.f_171458_), PartPose.f_171404_);
        // The cheeks mirror: 3.1 + 1.4 = 4.5 matches right_cheek's start of -4.5. Their poses are
        // -0.25 on the left and 0.25 on the right, the reverse of the sign order used for the horn
        // pairs.
        head.m_171599_("left_cheek", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(3.1F, -6.2F, -4.82F, 1.4F, 3.4F, 0.7F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, -0.25F));
        head.m_171599_("right_cheek", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.5F, -6.2F, -4.82F, 1.4F, 3.4F, 0.7F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, 0.25F));
        // partDef holds body for the sternum, ribs and pelvis, while the legs are still looked up
        // through partdefinition.
        PartDefinition partDef = partdefinition.m_171597_("body");
        partDef.m_171599_("sternum", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.0F, 0.6F, -2.65F, 2.0F, 10.5F, 0.7F, CubeDeformation.f_171458_), PartPose.f_171404_);
        // Each rib pair mirrors: top 0.3 + 4.5 = 4.8 against -4.8, and low 0.4 + 3.5 = 3.9 against
        // -3.9, with pose values of ±0.35 and ±0.18. Every rib starts inside the sternum's -1.0 to
        // 1.0.
        partDef.m_171599_("left_rib_top", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(0.3F, 1.0F, -2.7F, 4.5F, 1.25F, 0.7F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, 0.35F));
        partDef.m_171599_("right_rib_top", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.8F, 1.0F, -2.7F, 4.5F, 1.25F, 0.7F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, -0.35F));
        partDef.m_171599_("left_rib_low", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(0.4F, 5.0F, -2.7F, 3.5F, 1.0F, 0.7F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, 0.18F));
        partDef.m_171599_("right_rib_low", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-3.9F, 5.0F, -2.7F, 3.5F, 1.0F, 0.7F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, -0.18F));
        // pelvis spans 10.2 to 11.4 on the second axis and overlaps the sternum, which ends at
        // 11.1, by 0.9.
        partDef.m_171599_("pelvis", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-3.2F, 10.2F, -2.7F, 6.4F, 1.2F, 0.7F, CubeDeformation.f_171458_), PartPose.f_171404_);
        // The shin bones mirror about zero: left spans -1.0 to 0.3 and right spans -0.3 to 1.0.
        partdefinition.m_171597_("left_leg").m_171599_("left_shin_bone", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.0F, 0.0F, -2.5F, 1.3F, 12.0F, 0.65F, CubeDeformation.f_171458_), PartPose.f_171404_);
        partdefinition.m_171597_("right_leg").m_171599_("right_shin_bone", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-0.3F, 0.0F, -2.5F, 1.3F, 12.0F, 0.65F, CubeDeformation.f_171458_), PartPose.f_171404_);
        return LayerDefinition.m_171565_(meshdefinition, 16, 16);
    }

    public static LayerDefinition createEyeLayer() {
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F);
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // A single centred eye spanning -0.7 to 0.7 on the first axis.
        partdefinition.m_171597_("head").m_171599_("common_eye", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-0.7F, -5.7F, -5.05F, 1.4F, 1.4F, 0.3F, CubeDeformation.f_171458_), PartPose.f_171404_);
        return LayerDefinition.m_171565_(meshdefinition, 16, 16);
    }

    public static LayerDefinition createVastoEyeLayer() {
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F);
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // Matches common_eye in createEyeLayer except for the second float, -6.0 instead of -5.7,
        // which raises it 0.3; it spans -6.0 to -4.6, inside mask_face's -7.7 to -1.7.
        partdefinition.m_171597_("head").m_171599_("single_eye", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-0.7F, -6.0F, -5.05F, 1.4F, 1.4F, 0.3F, CubeDeformation.f_171458_), PartPose.f_171404_);
        return LayerDefinition.m_171565_(meshdefinition, 16, 16);
    }

    private static LayerDefinition createVastoBodyMesh() {
        // 0.12 is the smallest deformation among the body builders.
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(new CubeDeformation(0.12F), 0.0F);

        PartDefinition partdefinition = meshdefinition.m_171576_();

        // These horns start at -12.0 and span 5.2, against -10.5 and 4.2 in createBodyLayer, and
        // use pose values of ±0.35 rather than ±0.25. They still mirror: 2.7 + 2.2 = 4.9 against
        // -4.9.
        partdefinition.m_171597_("head").m_171599_("horn_left", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(2.7F, -12.0F, -2.6F, 2.2F, 5.2F, 2.2F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, 0.35F));
        partdefinition.m_171597_("head").m_171599_("horn_right", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.9F, -12.0F, -2.6F, 2.2F, 5.2F, 2.2F, CubeDeformation.f_171458_), PartPose.m_171430_(0.0F, 0.0F, -0.35F));

        // Same literals as the hand_bulk cubes in createBodyLayer, but no claws are added here.
        partdefinition.m_171597_("left_arm").m_171599_("left_hand_bulk", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.8F, 9.5F, -2.7F, 5.4F, 3.0F, 5.4F, CubeDeformation.f_171458_), PartPose.f_171404_);
        partdefinition.m_171597_("right_arm").m_171599_("right_hand_bulk", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.6F, 9.5F, -2.7F, 5.4F, 3.0F, 5.4F, CubeDeformation.f_171458_), PartPose.f_171404_);

        return LayerDefinition.m_171565_(meshdefinition, 16, 16);
    }
}
