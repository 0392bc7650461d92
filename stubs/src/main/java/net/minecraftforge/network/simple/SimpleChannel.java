// Stand-in for Forge's SimpleChannel: not the real thing; messages go through real bytes to their handler.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Messages are delivered in-process, not over a connection: each send encodes the message to a
 * buffer, decodes a new copy and runs its handler before returning. Forge's SimpleChannel instead
 * hands the packet to the network and handles it later, on the receiving side's main thread.
 */
public class SimpleChannel {
    // Launcher hooks: the server-side player of the local client (the sender of serverbound messages), and how a
    // clientbound message reaches a player's client (run the work there, or drop it for a player with no client).
    public static Supplier<ServerPlayer> clientPlayer = () -> null;
    public static BiConsumer<ServerPlayer, Runnable> toClient = (player, work) -> work.run();

    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    // Every channel made, for the launcher to report.
    public static final List<SimpleChannel> ALL = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
        ALL.add(this);
    }

    public ResourceLocation name() {
        return name;
    }

    public int messageCount() {
        return byId.size();
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id);
    }

    public <M> void sendToServer(M message) {
        // The sender comes from the clientPlayer hook, which gives null until the launcher sets
        // it, so a handler's getSender() can be null here; in Forge, a serverbound message always
        // carries the player who sent it.
        deliver(message, clientPlayer.get());
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) toClient.accept(player, () -> deliver(message, null));
    }

    // Encodes to bytes, decodes a fresh message from them and runs its handler (sender null: the client side).
    private <M> void deliver(M message, ServerPlayer sender) {
        ByteBuf bytes = Unpooled.buffer();
        FriendlyByteBuf out = new FriendlyByteBuf(bytes);
        Message<?> registered = byType.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Message not registered on " + name + ": " + message.getClass());
        out.m_130130_(registered.id());
        encode(registered, message, out);
        FriendlyByteBuf in = new FriendlyByteBuf(bytes);
        Message<?> received = byId.get(in.m_130242_());
        handle(received, in, new NetworkEvent.Context(sender));
    }

    @SuppressWarnings("unchecked")
    private static <M> void encode(Message<M> registered, Object message, FriendlyByteBuf out) {
        registered.encoder().accept((M) message, out);
    }

    private static <M> void handle(Message<M> registered, FriendlyByteBuf in, NetworkEvent.Context context) {
        M decoded = registered.decoder().apply(in);
        registered.handler().accept(decoded, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel;
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        // The handler runs on the receiving side's main thread.
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || handler == null) throw new IllegalStateException("Incomplete message " + type);
            if (channel.byId.containsKey(id)) throw new IllegalStateException("Duplicate message id " + id + " on " + channel.name);
            Message<M> message = new Message<>(id, type, encoder, decoder, handler);
            channel.byId.put(id, message);
            channel.byType.put(type, message);
        }
    }
}
