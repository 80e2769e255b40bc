// Stand-in for AE2's CraftConfirmScreen (not the real class): the Start button,
// active only for a plan that is not a simulation. Start calls its menu's startJob, which acts on the server side
// only: this one-process host builds the screen on the server's menu, with no client-to-server hop.
package appeng.client.gui.me.crafting;

import appeng.menu.me.crafting.CraftConfirmMenu;
import appeng.menu.me.crafting.CraftingPlanSummary;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class CraftConfirmScreen extends AbstractContainerScreen<CraftConfirmMenu> {
    private final Button start;

    public CraftConfirmScreen(CraftConfirmMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.start = new Button(Component.m_237115_("gui.ae2.Start"), b -> menu.startJob());
    }

    public Button getStartButton() {
        return start;
    }

    /** render: each frame first updates the widgets, as AE2's screens do. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        updateBeforeRender();
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    protected void updateBeforeRender() {
        CraftingPlanSummary plan = f_97732_.getPlan();
        start.f_93623_ = plan != null && !plan.isSimulation();
    }
}
