/*
 * Checks the Ctrl-armed start on AE2's craft confirm screen when a plan is short of items. Each
 * Scene builds a grid holding 4 seeds and 1 bone meal against a simulated plan that uses 4 seeds
 * and 3 bone meal, and runs by class name through MixinLauncher. ModeOn arms Start with Ctrl,
 * starts a job with what storage holds and records the 2 bone meal gap. ModeOff shows that neither
 * Ctrl nor startJob starts anything.
 */
package app.garbetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.client.gui.me.crafting.CraftConfirmScreen;
import appeng.crafting.CraftingPlan;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.menu.me.crafting.CraftConfirmMenu;

import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.MixinLauncher;

import org.junit.jupiter.api.Test;

/** Missing crafting on the mixed-in AE2 stand-ins: each scene runs inside the launcher's class loader. */
class MissingCraftingTest {
    @Test
    void ctrlArmsStartAndTheJobTakesWhatStorageHas() throws Exception {
        MixinLauncher.run(ModeOn.class.getName());
    }

    @Test
    void modeOffLeavesTheSimulationUnstarted() throws Exception {
        MixinLauncher.run(ModeOff.class.getName());
    }

    /** Storage holds 4 seeds and 1 bone meal. */
    abstract static class Scene implements Runnable {
        final TestHost host = new TestHost();
        final AEItemKey seeds = AEItemKey.of(Items.f_42404_), meal = AEItemKey.of(Items.f_42499_);
        final CraftingCPUCluster cpu = new CraftingCPUCluster(1);
        /** A simulation from AE2's planner, using 4 seeds and 3 bone meal. */
        final CraftingPlan plan = new CraftingPlan(new GenericStack(AEItemKey.of(Items.f_42405_), 1), 0, true, false,
                new KeyCounter(), new KeyCounter(), new KeyCounter(), Map.of());
        // In this one-process host the screen holds the server's menu: AE2 sends Start there as a client action.
        final CraftConfirmMenu menu = new CraftConfirmMenu(1, new ServerPlayer(host.level).m_150109_(), host.grid);
        final CraftConfirmScreen screen = new CraftConfirmScreen(menu, null, Component.m_237115_("gui.ae2.CraftingPlan"));
        final Button start = screen.getStartButton();
        /**
         * Captured before any frame, so that ModeOn can check Start gets back this very label
         * object.
         */
        final Object ae2Label = start.m_6035_();

        Scene(boolean mode) {
            // Field initializers run before this body, so the screen and menu already exist when
            // the mode is set.
            AddonConfig.MISSING_CRAFTING_MODE.set(mode);
            plan.usedItems().add(seeds, 4);
            plan.usedItems().add(meal, 3);
            host.grid.getStorageService().insert(seeds, 4, Actionable.MODULATE, IActionSource.empty());
            host.grid.getStorageService().insert(meal, 1, Actionable.MODULATE, IActionSource.empty());
            host.grid.getCraftingService().addCpu(cpu);
            menu.setResult(plan);
        }

        /** A frame with Ctrl held or not; the menu's plan is always the planner's own. */
        void render(boolean ctrl) {
            Screen.setControlDown(ctrl);
            screen.m_88315_(new GuiGraphics(), 0, 0, 0);
            // Reads the private result field reflectively to show that rendering never replaces
            // the menu's plan.
            try {
                var result = CraftConfirmMenu.class.getDeclaredField("result");
                result.setAccessible(true);
                assertSame(plan, result.get(menu));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static class ModeOn extends Scene {
        ModeOn() {
            super(true);
        }

        @Override
        public void run() {
            render(false);
            // Without Ctrl, the short plan leaves Start inactive. Holding Ctrl activates it with
            // the (missing) label and a tooltip, and letting go restores AE2's own label and
            // removes the tooltip.
            assertFalse(start.f_93623_);
            render(true);
            assertTrue(start.f_93623_);
            assertEquals("Start (missing)", start.m_6035_().getString());
            assertTrue(start.m_278622_().message().getString().startsWith("Start the job anyway"));
            render(false);
            assertSame(ae2Label, start.m_6035_());
            assertNull(start.m_278622_());

            render(true);
            // Clicking with Ctrl held starts the job: the CPU gets all 4 seeds and the 1 bone meal
            // that storage had, BestEffort records the 3 − 1 = 2 bone meal gap, and the force flag
            // is not left set.
            start.m_5691_();
            render(false);
            assertEquals(4, cpu.craftingLogic.getInventory().list.get(seeds));
            assertEquals(1, cpu.craftingLogic.getInventory().list.get(meal));
            assertEquals(Map.of(meal, 2L), BestEffort.takeGap());
            assertFalse(BestEffort.isForceBestEffort());
        }
    }

    static class ModeOff extends Scene {
        ModeOff() {
            super(false);
        }

        @Override
        public void run() {
            // Here Ctrl leaves Start inactive, and even a direct startJob call leaves the CPU
            // idle.
            render(true);
            assertFalse(start.f_93623_);
            menu.startJob();
            render(false);
            assertFalse(cpu.isBusy());
        }
    }
}
