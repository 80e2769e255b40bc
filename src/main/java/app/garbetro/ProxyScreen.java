package app.garbetro;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** 合成器菜单的界面。 */
public class ProxyScreen extends AbstractContainerScreen<ProxyMenu> {
    public ProxyScreen(ProxyMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
