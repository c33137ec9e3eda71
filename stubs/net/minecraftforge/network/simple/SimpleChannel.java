// Stand-in for Forge 47: encodes a message, decodes it and runs its handler on the other side at once (single player).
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.Host;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Codec<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}
    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // Messages are looked up by class here, not by the id Forge writes on the wire.
        codecs.put(type, new Codec<>(id, encoder, decoder, handler));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        // Only the local client is connected to this host: packets for other players have nowhere to go.
        if (Minecraft.m_91087_().f_91074_ != null && target.player() == Host.player) deliver(msg, null);
    }

    public <M> void sendToServer(M msg) { deliver(msg, Host.player); }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M msg, ServerPlayer sender) {
        Codec<M> codec = (Codec<M>) codecs.get(msg.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message on " + name + ": " + msg.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encoder.accept(msg, buf);
        M copy = codec.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
        // The handler runs at once on the calling thread, unlike Forge, which hands it over on the
        // receiving side's network thread.
        codec.handler.accept(copy, () -> ctx);
    }
}
