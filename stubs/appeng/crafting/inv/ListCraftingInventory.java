// Stand-in for AE2's ListCraftingInventory (not the real class): amounts by key.
package appeng.crafting.inv;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

public class ListCraftingInventory implements ICraftingInventory {
    public final KeyCounter list = new KeyCounter();

    @Override
    public void insert(AEKey what, long amount, Actionable mode) {
        if (mode == Actionable.MODULATE && amount > 0) {
            list.add(what, amount);
        }
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode) {
        long taken = Math.max(0, Math.min(amount, list.get(what)));
        if (mode == Actionable.MODULATE && taken > 0) {
            list.remove(what, taken);
            list.removeZeros();
        }
        return taken;
    }
}
