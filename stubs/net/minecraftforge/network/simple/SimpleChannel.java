// Stand-in for Forge 1.20.1's SimpleChannel (not the real class): a loopback:
// a message sent to a player is encoded, decoded and handled on that player's client side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Integer> indexByClass = new HashMap<>();
    private final Map<Integer, Codec<?>> codecs = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        if (!clientAccepts.test(version) || !serverAccepts.test(version)) {
            throw new IllegalStateException("Channel " + name + " refuses its own protocol version " + version);
        }
        this.name = name;
    }

    private record Codec<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (codecs.putIfAbsent(index, new Codec<>(encoder, decoder, messageConsumer)) != null) {
            throw new IllegalArgumentException("Duplicate discriminator " + index + " on " + name);
        }
        indexByClass.put(messageType, index);
    }

    /** Sends to a player's client: encoded, then decoded and handled there. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // The target is ignored: the message is encoded, decoded and handled right here on the
        // calling thread, where Forge sends it over the player's connection.
        deliver(message, new NetworkEvent.Context());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Integer index = indexByClass.get(message.getClass());
        if (index == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(index);
        ((Codec<M>) codecs.get(index)).encoder().accept(message, buf);
        FriendlyByteBuf received = new FriendlyByteBuf(buf.array());
        Codec<Object> codec = (Codec<Object>) codecs.get((int) received.readByte());
        Object decoded = codec.decoder().apply(received);
        codec.handler().accept(decoded, () -> context);
    }
}
