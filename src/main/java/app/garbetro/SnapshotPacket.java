/*
 * Carries a menu snapshot from server to client. write puts the container id first and then the
 * block entity's current state, read rebuilds a Snapshot from those bytes, and handle applies the
 * result on the client's work queue.
 */
package app.garbetro;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** 菜单快照包（服务端 → 客户端）：服务端写方块实体的快照，客户端读成 ProxyMenu.Snapshot。 */
public record SnapshotPacket(int containerId, RecursiveProxyBlockEntity be, ProxyMenu.Snapshot snapshot) {
    public static void write(SnapshotPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.containerId);
        // writeSnapshotTo must write its fields in the order ProxyMenu.Snapshot.read reads them;
        // the record's snapshot field is not used when writing.
        packet.be.writeSnapshotTo(buf);
    }

    public static SnapshotPacket read(FriendlyByteBuf buf) {
        // Decoded packets carry no block entity, so be is null on this side.
        return new SnapshotPacket(buf.m_130242_(), null, ProxyMenu.Snapshot.read(buf));
    }

    public static void handle(SnapshotPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> ProxyScreen.applySnapshot(packet.containerId, packet.snapshot));
        context.get().setPacketHandled(true);
    }
}
