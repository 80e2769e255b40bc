// Stand-in for AE2's StorageService (not the real class): the network inventory as an
// in-memory store, with an optional capacity (total amount) that the host can set; the grid's CPUs see what
// is inserted.
package appeng.me.service;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.me.Grid;

public class StorageService implements IStorageService, MEStorage {
    private final KeyCounter stored = new KeyCounter();
    /**
     * AE2 has no single total, so what fits depends on the grid's storage cells.
     */
    private long capacity = Long.MAX_VALUE;
    private final Grid grid;

    public StorageService(Grid grid) {
        this.grid = grid;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    private long total() {
        long total = 0;
        for (var e : stored) {
            total += e.getLongValue();
        }
        return total;
    }

    @Override
    public MEStorage getInventory() {
        return this;
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        long accepted = Math.max(0, Math.min(amount, capacity - total()));
        if (accepted > 0 && mode == Actionable.MODULATE) {
            stored.add(what, accepted);
            grid.getCraftingService().onStored(what, accepted);
        }
        return accepted;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long taken = Math.max(0, Math.min(amount, stored.get(what)));
        if (taken > 0 && mode == Actionable.MODULATE) {
            stored.remove(what, taken);
            stored.removeZeros();
        }
        return taken;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        out.addAll(stored);
    }
}
