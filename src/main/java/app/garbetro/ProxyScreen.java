/*
 * Draws the crafter menu's client screen from the ProxyMenu.Snapshot the server pushes.
 * applySnapshot swaps a new snapshot into the open menu. Each label pass reads that snapshot to
 * print a status line, one line per seed, the inputs, the outputs and, when one is set, a refusal
 * reason. The fill-seeds button sends a menu button click to the server, and the screen keeps no
 * other state of its own.
 */
package app.garbetro;

import appeng.api.stacks.GenericStack;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** 合成器菜单的界面：样板槽、快照文字与补种按钮。 */
public class ProxyScreen extends AbstractContainerScreen<ProxyMenu> {
    /**
     * MenuTest presses this field directly, so it must stay reachable from the package.
     */
    Button seedsButton;

    public ProxyScreen(ProxyMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The background fill in m_7286_ uses f_97727_ as its height, so this 222 sets how tall
        // the grey panel is.
        this.f_97727_ = 222;
    }

    /** 快照包到达客户端：更新同一 containerId 的已打开菜单。 */
    static void applySnapshot(int containerId, ProxyMenu.Snapshot snapshot) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // A snapshot for any other containerId is dropped, not kept for later, and so is one that
        // arrives when no ProxyMenu is open.
        if (player != null && player.f_36096_ instanceof ProxyMenu menu && menu.f_38840_ == containerId) {
            menu.snapshot = snapshot;
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The button sits 108 right and 4 down from the panel corner and is 60 by 12. A click
        // passes the menu's f_38840_ and button id 0 through m_105208_. Nothing on the client
        // changes until a new snapshot arrives.
        seedsButton = m_142416_(Button.m_253074_(Component.m_237115_("gui.vallaria.proxy.fill_seeds"),
                b -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 0)).m_252987_(f_97735_ + 108, f_97736_ + 4, 60, 12).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_280003_(graphics, mouseX, mouseY);
        ProxyMenu.Snapshot s = f_97732_.snapshot;
        // Power waiting takes precedence over every status. READY splits on seedsReady, and every
        // other status maps to its lower-case enum name, so each new enum constant needs its own
        // gui.vallaria.proxy.status key.
        String status = s.powerWaiting() ? "low_power" : switch (s.status()) {
            case READY -> s.seedsReady() ? "ready" : "need_seeds";
            case MULTIPLE_CYCLES -> "multiple";
            default -> s.status().name().toLowerCase(Locale.ROOT);
        };
        // Lines start at y 58 and step by 10. For example, two seeds put the status at 58, the
        // seeds at 68 and 78, the inputs at 88, the outputs at 98 and a reason at 108.
        int y = line(graphics, Component.m_237115_("gui.vallaria.proxy.status." + status), 58);
        for (ProxyMenu.Seed seed : s.seeds()) {
            y = line(graphics, Component.m_237110_("gui.vallaria.proxy.seed", seed.key().getDisplayName(), seed.need(), seed.have()), y);
        }
        y = line(graphics, Component.m_237110_("gui.vallaria.proxy.inputs", list(s.inputs())), y);
        y = line(graphics, Component.m_237110_("gui.vallaria.proxy.outputs", list(s.outputs())), y);
        if (s.reject() != RecursiveProxyBlockEntity.RejectReason.NONE) {
            line(graphics, Component.m_237115_("gui.vallaria.proxy.reject." + s.reject().name().toLowerCase(Locale.ROOT)), y);
        }
    }

    private int line(GuiGraphics graphics, Component text, int y) {
        graphics.m_280614_(f_96547_, text, 8, y, 4210752, false);
        return y + 10;
    }

    private static String list(List<GenericStack> stacks) {
        // Each stack becomes its amount, a space and its display name, and the results are joined
        // by ", ". Amounts 2 and 3 give "2 <name>, 3 <name>", and an empty list gives an empty
        // string.
        return stacks.stream().map(g -> g.amount() + " " + g.what().getDisplayName().getString()).collect(Collectors.joining(", "));
    }
}
