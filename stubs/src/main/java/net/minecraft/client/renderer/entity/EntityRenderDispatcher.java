// Stand-in for Minecraft's EntityRenderDispatcher: not the real thing, only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/**
 * The renderers: one per registered entity type, and one per player skin model ("default", "slim").
 * Make it after the layer definitions are registered in the model set; then register the renderers.
 */
public class EntityRenderDispatcher {
    private static final int FULL_BRIGHT = 0xF000F0;
    private final EntityRendererProvider.Context context;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<String, EntityRenderer<? extends Player>> skins = new LinkedHashMap<>();

    public EntityRenderDispatcher(EntityModelSet models) {
        this.context = new EntityRendererProvider.Context(models);
        skins.put("default", new PlayerRenderer(context, false));
        skins.put("slim", new PlayerRenderer(context, true));
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(context));
    }

    public java.util.Set<EntityType<?>> rendererTypes() {
        return java.util.Collections.unmodifiableSet(renderers.keySet());
    }

    public Map<String, EntityRenderer<? extends Player>> getSkinMap() {
        return skins;
    }

    /** Draws one entity and returns what was drawn, by which renderer or layer. */
    @SuppressWarnings("unchecked")
    public List<MultiBufferSource.Draw> render(Entity entity, float partialTick) {
        EntityRenderer<?> renderer = entity instanceof AbstractClientPlayer player
                ? skins.getOrDefault(player.m_108564_(), skins.get("default"))
                : renderers.get(entity.m_6095_());
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        if (renderer != null) {
            ((EntityRenderer<Entity>) renderer).m_7392_(entity, entity.m_146908_(), partialTick, new PoseStack(), buffers, FULL_BRIGHT);
        }
        return buffers.draws;
    }
}
