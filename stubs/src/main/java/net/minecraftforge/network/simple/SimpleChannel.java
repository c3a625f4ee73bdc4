// Stand-in for Forge (not the real class): loop-back channel; each message is encoded, decoded again and handled on the other side at once.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** The host's view: the message classes registered on this channel. */
    public java.util.Set<Class<?>> messageTypes() {
        return java.util.Set.copyOf(byType.keySet());
    }

    /** From the client: handled on the server with the local player's ServerPlayer as sender. */
    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Minecraft client = Minecraft.m_91087_();
        ServerPlayer sender = server == null || client == null || client.f_91074_ == null ? null
                : server.m_6846_().m_11259_(client.f_91074_.m_20148_());
        if (sender == null) throw new IllegalStateException("Not connected to a server");
        // The handler runs at once on the caller's thread, before sendToServer returns; with Forge
        // the message crosses the connection and consumerMainThread handlers run later on the
        // server's main thread.
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** From the server: handled on the client when the target is the client's player; other players have no client here. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.f_91074_ != null && client.f_91074_.m_20148_().equals(target.player().m_20148_()))
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        else encode(message, NetworkDirection.PLAY_TO_CLIENT);
    }

    private <M> FriendlyByteBuf encode(M message, NetworkDirection direction) {
        @SuppressWarnings("unchecked")
        Message<M> registered = (Message<M>) byType.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        if (registered.direction() != direction)
            throw new IllegalStateException(message.getClass().getSimpleName() + " may only travel " + registered.direction());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(registered.id());
        registered.encoder().accept(message, buf);
        return buf;
    }

    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buf = encode(message, direction);
        @SuppressWarnings("unchecked")
        Message<Object> registered = (Message<Object>) byId.get(buf.m_130242_());
        Object decoded = registered.decoder().apply(buf);
        if (buf.readableBytes() > 0)
            throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + registered.type().getSimpleName());
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // Both directions hand the handler the decoded copy synchronously, so any state it changes
        // is visible to the sender as soon as send or sendToServer returns, unlike Forge's
        // delivery over the network.
        registered.handler().accept(decoded, () -> context);
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            if (channel.byId.containsKey(id) || channel.byType.containsKey(type))
                throw new IllegalStateException("Message " + type.getSimpleName() + " or id " + id + " registered twice");
            Message<M> message = new Message<>(id, type, direction, encoder, decoder, handler);
            channel.byId.put(id, message);
            channel.byType.put(type, message);
        }
    }
}
