package app.garbetro;

import static app.garbetro.TestHost.pattern;
import static app.garbetro.TestHost.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.integration.modules.igtooltip.TooltipProviders;
import appeng.me.service.StorageService;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

class TooltipPersistenceTest {
    private final TestHost host = new TestHost();

    @Test
    void tooltipLinesOfASeededCrafterWithStrandedOutputsAndTheBadge() {
        // Outside the cycle, eight outputs of 2..9; with the cycle's wheat (1), nine kinds stay stranded.
        RecursiveProxyBlockEntity be = host.seededCrafter(pattern(List.of(stack(Items.f_42446_, 1)), List.of(
                new GenericStack(AEFluidKey.of(Fluids.f_76193_), 2), stack(Items.f_42447_, 3), stack(Items.f_42398_, 4),
                stack(Items.f_42401_, 5), stack(Items.f_42402_, 6), stack(Items.f_42403_, 7), stack(Items.f_42500_, 8),
                stack(Items.f_42501_, 9))));
        for (IPatternDetails p : be.getAvailablePatterns()) {
            assertTrue(TestHost.push(be, p, 1));
        }
        host.tick(1);

        TooltipProviders tooltips = TooltipProviders.load();
        assertEquals(List.of("waila.ae2.DeviceOnline", "Ready", "Stranded outputs: 9 kinds, 45 in all",
                "  item.minecraft.sugar x 9", "  item.minecraft.bone x 8", "  item.minecraft.gunpowder x 7",
                "  item.minecraft.feather x 6", "  item.minecraft.string x 5", "  item.minecraft.stick x 4",
                "  item.minecraft.water_bucket x 3", "  fluid:minecraft:water x 2", "  ... and 1 more"),
                tooltips.lines(null, be).stream().map(Component::getString).toList());
        AddonConfig.GARBETRO_CALCULATION_MODE.set(true);
        try {
            assertEquals("GarbeTroCalculation ON", tooltips.lines(null, be).get(0).getString());
        } finally {
            AddonConfig.GARBETRO_CALCULATION_MODE.set(false);
        }
    }

    @Test
    void saveLoadKeepsTheCrafterAndItsDropCarriesThePatterns() {
        RecursiveProxyBlockEntity be = host.seededCrafter();
        BlockPos pos = be.m_58899_();
        StorageService storage = host.grid.getStorageService();
        AEItemKey wheat = AEItemKey.of(Items.f_42405_);
        assertTrue(TestHost.push(be, be.getAvailablePatterns().get(0), 3));
        storage.setCapacity(Long.MAX_VALUE);

        RecursiveProxyBlockEntity loaded = (RecursiveProxyBlockEntity) host.level.reloadBlockEntity(pos);
        // The unload leaves the pending outputs to the save, and nothing is solved before the level is set.
        assertEquals(0, storage.extract(wheat, 9, Actionable.SIMULATE, IActionSource.empty()));
        assertEquals(CraftSolver.CraftStatus.EMPTY, loaded.displayStatus());
        assertTrue(loaded.isFormed());
        assertTrue(ItemStack.m_41728_(be.patternAt(1), loaded.patternAt(1)));
        assertEquals(Map.of("item:minecraft:wheat_seeds", 1L), loaded.seedAmounts());
        assertEquals(Map.of(wheat, 3L), loaded.pendingOutputsSnapshot());
        host.tick(1);
        host.grid.connect(loaded.getMainNode().getNode());
        host.tickUntil(() -> loaded.seedsReady() && loaded.pendingOutputsSnapshot().isEmpty());
        assertEquals(3, storage.extract(wheat, 9, Actionable.SIMULATE, IActionSource.empty()));

        host.level.m_46961_(pos, true);
        ItemStack drop = host.level.droppedItems.get(0);
        ModRegistry.PROXY_BLOCK_ITEM.get().m_40576_(new BlockPlaceContext(host.level, null, pos, drop));
        assertTrue(ItemStack.m_41728_(be.patternAt(1), ((RecursiveProxyBlockEntity) host.level.m_7702_(pos)).patternAt(1)));
    }
}
