// Stand-in for AE2's ICraftingInventory (not the real interface).
package appeng.crafting.inv;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEKey;

public interface ICraftingInventory {
    void insert(AEKey what, long amount, Actionable mode);

    long extract(AEKey what, long amount, Actionable mode);
}
