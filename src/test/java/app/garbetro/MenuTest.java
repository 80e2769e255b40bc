/*
 * Drives the crafter through its menu as a player would, with TestHost holding both the server
 * menu and a client copy. The first test inserts a seed-cycle pattern, waits for READY, renders
 * the screen, presses the fill-seeds button, and checks that the snapshot and the drawn text
 * follow. The second test shows a refused pattern staying with the player and the refusal reason
 * reaching the client.
 */
package app.garbetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class MenuTest {
    private final TestHost host = new TestHost();
    private final ServerPlayer player = new ServerPlayer(host.level);
    private final RecursiveProxyBlockEntity be = host.buildCrafter(new BlockPos(0, 64, 0));

    @Test
    void playerSetsUpTheCycleAndSeedsItThroughTheMenu() {
        // Ample power, plus 5 Items.f_42404_ in storage for the seed fill.
        host.grid.getEnergyService().injectPower(1.0E6, Actionable.MODULATE);
        host.grid.connect(be.getMainNode().getNode());
        host.grid.getStorageService().insert(AEItemKey.of(Items.f_42404_), 5, Actionable.MODULATE, IActionSource.empty());
        ProxyMenu client = host.open(be, player);
        assertEquals(CraftSolver.CraftStatus.EMPTY, client.snapshot.status());

        // An empty remainder means slot 0 took the whole pattern.
        assertTrue(player.f_36096_.m_38853_(0).m_150656_(host.seedCyclePattern(), 1).m_41619_());
        host.tickUntil(() -> client.snapshot.status() == CraftSolver.CraftStatus.READY);
        // One seed is needed and none is held yet, which the screen draws as Needs seeds.
        assertEquals(List.of(new ProxyMenu.Seed(AEItemKey.of(Items.f_42404_), 1, 0)), client.snapshot.seeds());

        ProxyScreen screen = (ProxyScreen) Minecraft.m_91087_().f_91080_;
        GuiGraphics before = new GuiGraphics();
        screen.m_88315_(before, 0, 0, 0);
        assertTrue(before.drawn.containsAll(List.of("Recursive Proxy Crafter", "Needs seeds")), before.drawn.toString());

        // After the press, the snapshot reports have going from 0 to 1, and the screen draws
        // Ready.
        screen.seedsButton.m_5691_();
        host.tickUntil(() -> client.snapshot.seedsReady());
        assertEquals(1, client.snapshot.seeds().get(0).have());
        GuiGraphics after = new GuiGraphics();
        screen.m_88315_(after, 0, 0, 0);
        assertTrue(after.drawn.contains("Ready"), after.drawn.toString());
    }

    @Test
    void refusedPatternStaysWithThePlayerAndTheReasonReachesTheClient() {
        ProxyMenu client = host.open(be, player);
        ProxyMenu server = (ProxyMenu) player.f_36096_;
        server.m_38853_(0).m_150656_(host.seedCyclePattern(), 1);
        ItemStack second = host.seedCyclePattern();
        player.m_150109_().m_6836_(0, second);
        // Pattern slots come first, then 27 inventory slots, so this index is the first hotbar
        // slot, which holds player inventory slot 0.
        int hotbar0 = be.patternSlotCount() + 27;

        // Slot 0 already holds a cycle, so the move is refused with CYCLE_LOCKED, and second keeps
        // both its count and its place.
        server.m_7648_(player, hotbar0);
        assertEquals(1, second.m_41613_());
        assertSame(second, player.m_150109_().m_8020_(0));
        assertEquals(RecursiveProxyBlockEntity.RejectReason.CYCLE_LOCKED, client.snapshot.reject());
        GuiGraphics drawn = new GuiGraphics();
        ((ProxyScreen) Minecraft.m_91087_().f_91080_).m_88315_(drawn, 0, 0, 0);
        assertTrue(drawn.drawn.contains("Refused: the cycle is locked"), drawn.drawn.toString());

        // Moving slot 0 out stacks the first pattern onto second, leaving a count of 2 and the
        // crafter slot empty.
        server.m_7648_(player, 0);
        assertEquals(2, second.m_41613_());
        assertTrue(be.patternAt(0).m_41619_());
    }
}
