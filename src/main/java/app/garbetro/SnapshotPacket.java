package app.garbetro;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** 菜单快照包（服务端 → 客户端）。 */
public final class SnapshotPacket {
    public static void write(SnapshotPacket packet, FriendlyByteBuf buf) {
    }

    public static SnapshotPacket read(FriendlyByteBuf buf) {
        return new SnapshotPacket();
    }

    public static void handle(SnapshotPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().setPacketHandled(true);
    }
}
