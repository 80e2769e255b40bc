/*
 * Container menu for the controller, in two forms. The server form wraps the block entity and
 * routes pattern slot changes to it. The client form is built from the open-screen buffer, keeps
 * slot contents in a local array and holds the Snapshot read from that buffer. On each broadcast
 * the server serialises the entity's snapshot and sends a SnapshotPacket only when the bytes
 * differ from the last ones sent; button 0 asks the entity to pull seeds from the ME network.
 * Pattern slots come first and the 36 player inventory slots follow, which is how quick-move
 * decides the direction of a move.
 */
package app.garbetro;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** 合成器菜单：服务端的样板槽经方块实体存取；客户端保存服务端发来的快照。 */
public class ProxyMenu extends AbstractContainerMenu {
    private final RecursiveProxyBlockEntity be;
    private final Player player;
    private final int patternSlots;
    /**
     * Set only on the client, from the open buffer; stays null in the server menu.
     */
    Snapshot snapshot;
    /**
     * Bytes of the last snapshot sent, used to suppress identical resends.
     */
    private byte[] lastSent;

    public ProxyMenu(int containerId, Inventory inventory, RecursiveProxyBlockEntity be) {
        this(containerId, inventory, be, be.patternSlotCount());
    }

    public ProxyMenu(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        // Reads the slot count first and then the snapshot from the same buffer, so the writer
        // must put them in that order.
        this(containerId, inventory, null, readSlotCount(extraData));
        this.snapshot = Snapshot.read(extraData);
    }

    private ProxyMenu(int containerId, Inventory inventory, RecursiveProxyBlockEntity be, int patternSlots) {
        super(ModRegistry.PROXY_MENU.get(), containerId);
        this.be = be;
        this.player = inventory.f_35978_;
        this.patternSlots = patternSlots;
        ItemStack[] shown = new ItemStack[patternSlots];
        Arrays.fill(shown, ItemStack.f_41583_);
        Container patterns = new Container() {
            @Override
            public int m_6643_() {
                return patternSlots;
            }

            @Override
            public ItemStack m_8020_(int slot) {
                // be is null only in the client menu, which shows its local array instead.
                return be != null ? be.patternAt(slot) : shown[slot];
            }

            @Override
            public void m_6836_(int slot, ItemStack stack) {
                if (be == null) {
                    shown[slot] = stack;
                } else if (stack.m_41619_()) {
                    be.removePattern(slot);
                } else {
                    be.setPattern(slot, stack);
                }
            }
        };
        for (int i = 0; i < patternSlots; i++) {
            m_38897_(new PatternSlot(patterns, i));
        }
        // Indices 9..44 map through i % 36 to inventory slots 9..35 and then 0..8, so the three
        // main rows (y 140, 158, 176) come before the hotbar at y 198.
        for (int i = 9; i < 45; i++) {
            m_38897_(new Slot(inventory, i % 36, 8 + i % 9 * 18, i < 36 ? 122 + i / 9 * 18 : 198));
        }
    }

    private static int readSlotCount(FriendlyByteBuf buf) {
        // The first value in the buffer is read and discarded before the slot count is read.
        buf.m_130135_();
        return buf.m_130242_();
    }

    public boolean belongsTo(RecursiveProxyBlockEntity other) {
        // Compares by identity; always false in the client menu, which has no entity.
        return be != null && be == other;
    }

    public void forceRefreshAndSync() {
        if (be != null && player instanceof ServerPlayer sp) {
            NetworkHandler.sendSnapshot(sp, new SnapshotPacket(f_38840_, be, null));
        }
    }

    /** broadcastChanges：服务端每 tick 调用；快照与上次发出的不同才发。 */
    @Override
    public void m_38946_() {
        // Client menus have no entity and never send anything.
        if (be != null) {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            be.writeSnapshotTo(buf);
            if (!Arrays.equals(buf.array(), lastSent)) {
                lastSent = buf.array();
                forceRefreshAndSync();
            }
        }
    }

    /** 按钮 0：从 ME 网络补种子。 */
    @Override
    public boolean m_6366_(Player player, int id) {
        if (id != 0 || be == null) {
            return false;
        }
        be.replenishSeedsFromNetwork();
        forceRefreshAndSync();
        return true;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Client menus always stay valid; a server menu closes once m_58901_ of its entity returns
        // true.
        return be == null || !be.m_58901_();
    }

    /** Shift 点击：样板槽 → 背包（先并入同类堆）；背包 → 空样板槽，每槽一张。 */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        ItemStack moved = stack.m_41777_();
        // The direction depends only on the index: pattern slots move to the inventory, and every
        // other slot moves into pattern slots.
        boolean out = index < patternSlots;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = out ? patternSlots : 0; i < (out ? f_38839_.size() : patternSlots); i++) {
                // Pass 0 visits occupied slots and pass 1 empty ones, so moving out merges into
                // existing stacks before it uses empty slots; occupied pattern slots accept
                // nothing, so moving in only fills empty ones.
                if (f_38839_.get(i).m_6657_() == (pass == 0)) {
                    f_38839_.get(i).m_150656_(stack, stack.m_41613_());
                }
            }
        }
        // An unchanged count means nothing moved, so an empty stack is returned and the source
        // slot is left untouched.
        if (stack.m_41613_() == moved.m_41613_()) {
            return ItemStack.f_41583_;
        }
        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return moved;
    }

    private final class PatternSlot extends Slot {
        PatternSlot(Container patterns, int slot) {
            super(patterns, slot, 8 + slot % 9 * 18, 18 + slot / 9 * 18);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // On the client any stack is allowed; on the server the entity decides, given this
            // slot's index.
            return be == null || be.mayPlacePattern(m_150661_(), stack);
        }

        /** 每槽一张；setPattern 拒收时样板留在玩家手里。 */
        @Override
        public ItemStack m_150656_(ItemStack stack, int increment) {
            if (increment > 0 && !stack.m_41619_() && !m_6657_() && m_5857_(stack)) {
                // Only one item is split off per insert; if the slot is still empty afterwards,
                // setPattern refused it, and the item is put back on the source stack.
                m_5852_(stack.m_41620_(1));
                if (!m_6657_()) {
                    stack.m_41769_(1);
                }
            }
            return stack;
        }
    }

    /** writeSnapshotTo 写出的快照，按同一顺序读回。 */
    public record Snapshot(CraftSolver.CraftStatus status, boolean seedsReady, List<Seed> seeds, List<GenericStack> inputs,
            List<GenericStack> outputs, RecursiveProxyBlockEntity.RejectReason reject, boolean powerWaiting) {
        static Snapshot read(FriendlyByteBuf buf) {
            // The ordinal indexes values() directly, so the writer and the reader must share the
            // enum's order.
            CraftSolver.CraftStatus status = CraftSolver.CraftStatus.values()[buf.m_130242_()];
            boolean seedsReady = buf.readBoolean();
            List<Seed> seeds = new ArrayList<>();
            for (int n = buf.m_130242_(); n > 0; n--) {
                // Each seed is written as its key followed by need and then have; Java evaluates
                // the constructor arguments left to right, so the reads follow that order.
                seeds.add(new Seed(AEKey.readKey(buf), buf.m_130258_(), buf.m_130258_()));
            }
            // stacks is called twice, inputs first and then outputs, matching the record's
            // component order.
            return new Snapshot(status, seedsReady, seeds, stacks(buf), stacks(buf),
                    RecursiveProxyBlockEntity.RejectReason.fromOrdinal(buf.m_130242_()), buf.readBoolean());
        }

        private static List<GenericStack> stacks(FriendlyByteBuf buf) {
            List<GenericStack> out = new ArrayList<>();
            for (int n = buf.m_130242_(); n > 0; n--) {
                out.add(new GenericStack(AEKey.readKey(buf), buf.m_130258_()));
            }
            return out;
        }
    }

    public record Seed(AEKey key, long need, long have) {
    }
}
