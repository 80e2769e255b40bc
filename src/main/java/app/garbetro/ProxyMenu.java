package app.garbetro;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** 合成器菜单。 */
public class ProxyMenu extends AbstractContainerMenu {
    private final RecursiveProxyBlockEntity be;

    public ProxyMenu(int containerId, Inventory inventory, RecursiveProxyBlockEntity be) {
        super(ModRegistry.PROXY_MENU.get(), containerId);
        this.be = be;
    }

    public ProxyMenu(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        this(containerId, inventory, (RecursiveProxyBlockEntity) null);
    }

    public boolean belongsTo(RecursiveProxyBlockEntity other) {
        return be != null && be == other;
    }

    public void forceRefreshAndSync() {
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
