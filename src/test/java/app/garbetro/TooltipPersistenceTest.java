/*
 * Covers what a seeded crafter shows in its tooltip and what it keeps across save and load. Each
 * test starts from TestHost.seededCrafter, which gives a READY crafter with the seed cycle in slot
 * 1, its seed stocked, and grid storage capacity at zero. The tests then edit the saved tag by
 * hand, adding stranded outputs or a ghost pattern, feed it back or reload through the level, and
 * compare tooltip lines, slot stacks, seed counts and pending outputs.
 */
package app.garbetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.core.definitions.AEItems;
import appeng.integration.modules.igtooltip.TooltipProviders;
import appeng.me.service.StorageService;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

class TooltipPersistenceTest {
    private final TestHost host = new TestHost();

    @Test
    void tooltipLinesOfASeededCrafterWithStrandedOutputsAndTheBadge() {
        RecursiveProxyBlockEntity be = host.seededCrafter();
        // A save whose crafter holds nine kinds of stranded outputs, 1 to 9 of each, loaded back.
        List<AEKey> kinds = List.of(AEFluidKey.of(Fluids.f_76193_), AEItemKey.of(Items.f_42446_), AEItemKey.of(Items.f_42447_),
                AEItemKey.of(Items.f_42404_), AEItemKey.of(Items.f_42405_), AEItemKey.of(Items.f_42499_),
                AEItemKey.of(AEItems.PROCESSING_PATTERN), AEItemKey.of(ModRegistry.CASING_ITEM.get()), AEItemKey.of(ModRegistry.PROXY_BLOCK_ITEM.get()));
        // Starts from the tag the crafter itself writes, so everything else round-trips; only the
        // pending outputs list is replaced.
        CompoundTag saved = be.m_187482_();
        ListTag pending = new ListTag();
        for (int i = 0; i < kinds.size(); i++) {
            CompoundTag t = new CompoundTag();
            t.m_128365_("key", kinds.get(i).toTagGeneric());
            // Amounts 1 to 9 in list order sum to 45, the total the tooltip reports.
            t.m_128356_("amount", i + 1);
            pending.add(t);
        }
        saved.m_128365_("vallaria_pending_outs", pending);
        be.m_142466_(saved);
        host.tickUntil(() -> be.displayStatus() == CraftSolver.CraftStatus.READY);

        TooltipProviders tooltips = TooltipProviders.load();
        // After the status and the summary, kinds are listed from the largest amount to the
        // smallest, eight at most; the ninth, water with 1, becomes the last line.
        assertEquals(List.of("waila.ae2.DeviceOnline", "Ready", "Stranded outputs: 9 kinds, 45 in all",
                "  Recursive Proxy Crafter x 9", "  Recursive Proxy Casing x 8", "  item.ae2.processing_pattern x 7",
                "  item.minecraft.bone_meal x 6", "  item.minecraft.wheat x 5", "  item.minecraft.wheat_seeds x 4",
                "  item.minecraft.water_bucket x 3", "  item.minecraft.bucket x 2", "  ... and 1 more"),
                tooltips.lines(null, be).stream().map(Component::getString).toList());
        // With the calculation mode flag on, the first line is the badge instead.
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
        // Storage capacity is still zero during this push of three crafts, so the three wheat made
        // stay pending in the crafter.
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
        // The loaded crafter sends its pending wheat to storage only after a tick and a grid
        // connection.
        host.tick(1);
        host.grid.connect(loaded.getMainNode().getNode());
        host.tickUntil(() -> loaded.seedsReady() && loaded.pendingOutputsSnapshot().isEmpty());
        assertEquals(3, storage.extract(wheat, 9, Actionable.SIMULATE, IActionSource.empty()));

        // With drops on, the level's first dropped stack is the crafter's item, which carries its
        // slot patterns.
        host.level.m_46961_(pos, true);
        ItemStack drop = host.level.droppedItems.get(0);
        host.level.m_46597_(pos, ModRegistry.PROXY_BLOCK.get().m_49966_());
        // Applying that stack through BlockItem to a freshly set block gives the new block entity
        // the same slot-1 pattern.
        BlockItem.m_40582_(host.level, null, pos, drop);
        assertTrue(ItemStack.m_41728_(be.patternAt(1), ((RecursiveProxyBlockEntity) host.level.m_7702_(pos)).patternAt(1)));
    }

    @Test
    void aSavedRuntimeGhostComesBackAsItsSourcePattern() {
        RecursiveProxyBlockEntity be = host.seededCrafter();
        ItemStack source = be.patternAt(1);
        // A ghost built from an empty net around the source; the registry can map it back to that
        // source.
        ItemStack ghost = GhostPatternRegistry.ghostOf(new PatternNet(List.of(), List.of(), source));
        CompoundTag saved = be.m_187482_();
        // Tag type 10 is the NBT compound type, the entry type of the saved pattern list; slot 1's
        // stack is swapped for the ghost.
        saved.m_128437_("vallaria_patterns", 10).m_128728_(1).m_128365_("stack", ghost.m_41739_(new CompoundTag()));
        be.m_142466_(saved);
        // Loading turns the ghost back into its source pattern.
        assertTrue(ItemStack.m_41728_(source, be.patternAt(1)));
    }
}
