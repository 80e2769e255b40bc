/*
 * Holds the mod's one SimpleChannel, vallaria:main, and its only message. register adds
 * SnapshotPacket under id 0 with its write, read and handle methods, and sendSnapshot sends one
 * packet to a single player.
 */
package app.garbetro;

import com.vallaria.VallaRia;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 网络层注册+发送入口。
 */
public final class NetworkHandler {

    /**
     * Client and server both accept a peer only if its version string equals this one exactly.
     */
    public static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vallaria", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    private static boolean registered;

    private NetworkHandler() {
    }

    /** 注册所有 packet（只跑一次）。 */
    public static synchronized void register() {
        // The synchronized flag makes every call after the first a no-op.
        if (registered) {
            return;
        }
        registered = true;

        CHANNEL.registerMessage(
                0,
                SnapshotPacket.class,
                SnapshotPacket::write,
                SnapshotPacket::read,
                SnapshotPacket::handle);
    }

    /** 发 snapshot 给单个 player。 */
    public static void sendSnapshot(ServerPlayer player, SnapshotPacket packet) {
        if (player == null || packet == null) {
            return;
        }
        // Send failures are logged at debug and swallowed, so callers never see a throw.
        try {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        } catch (Throwable t) {
            VallaRia.LOGGER.debug("[VallaRia][net] sendSnapshot failed", t);
        }
    }
}
