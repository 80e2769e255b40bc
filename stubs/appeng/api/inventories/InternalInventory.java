// Stand-in for AE2's InternalInventory (not the real interface).
package appeng.api.inventories;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike AE2's InternalInventory, this stub has no insert, extract or slot-limit methods.
 */
public interface InternalInventory {
    int size();

    ItemStack getStackInSlot(int slotIndex);

    void setItemDirect(int slotIndex, ItemStack stack);

    default boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    static InternalInventory empty() {
        return new InternalInventory() {
            @Override
            public int size() {
                return 0;
            }

            @Override
            public ItemStack getStackInSlot(int slotIndex) {
                return ItemStack.f_41583_;
            }

            @Override
            public void setItemDirect(int slotIndex, ItemStack stack) {
            }
        };
    }
}
