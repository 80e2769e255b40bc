// Stand-in for AE2's AEBaseMenu (not the real class).
package appeng.menu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public abstract class AEBaseMenu extends AbstractContainerMenu {
    private final Inventory playerInventory;

    protected AEBaseMenu(MenuType<?> menuType, int id, Inventory playerInventory) {
        super(menuType, id);
        this.playerInventory = playerInventory;
    }

    public boolean isClientSide() {
        return playerInventory.f_35978_.m_9236_().f_46443_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Always true here, whereas AE2 checks that the menu's host is still valid for the player.
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
