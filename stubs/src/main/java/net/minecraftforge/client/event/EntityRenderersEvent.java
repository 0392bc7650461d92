// Stand-in for Forge's EntityRenderersEvent: not the real thing, only what the mod calls.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public abstract class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {
    // Layer definitions go into the model set the renderers bake from.
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final EntityModelSet models;

        public RegisterLayerDefinitions(EntityModelSet models) {
            this.models = models;
        }

        public void registerLayerDefinition(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
            // The supplier is called at once here; Forge keeps it and calls it only when the layer
            // definitions are baked.
            models.register(location, definition.get());
        }
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        private final EntityRenderDispatcher dispatcher;

        public RegisterRenderers(EntityRenderDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            dispatcher.register(type, provider);
        }
    }

    // The player renderers by skin model name, for adding render layers.
    public static class AddLayers extends EntityRenderersEvent {
        private final EntityRenderDispatcher dispatcher;
        private final EntityModelSet models;

        public AddLayers(EntityRenderDispatcher dispatcher, EntityModelSet models) {
            this.dispatcher = dispatcher;
            this.models = models;
        }

        public Set<String> getSkins() {
            return Collections.unmodifiableSet(dispatcher.getSkinMap().keySet());
        }

        public PlayerRenderer getPlayerSkin(String skin) {
            return dispatcher.getSkinMap().get(skin) instanceof PlayerRenderer renderer ? renderer : null;
        }

        public EntityModelSet getEntityModels() {
            return models;
        }
    }
}
