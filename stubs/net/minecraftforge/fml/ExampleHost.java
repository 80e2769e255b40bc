// The example host (no product's class): plays the part of Forge, Minecraft and AE2 once and prints what happens.
package net.minecraftforge.fml;

import app.garbetro.CraftSolver;
import app.garbetro.RecursiveProxyBlockEntity;

import appeng.api.config.Actionable;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.integration.modules.igtooltip.TooltipProviders;
import appeng.me.Grid;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraftforge.registries.ForgeRegistries;

public final class ExampleHost {
    private static final MinecraftServer SERVER = new MinecraftServer();
    private static final ServerLevel LEVEL = new ServerLevel(SERVER);
    private static final Grid GRID = new Grid();
    private static final BlockPos POS = new BlockPos(1, 64, 0);

    public static void main(String[] args) throws Exception {
        System.out.println("[host] mods: " + ModLoader.loadMods(ExampleHost.class.getClassLoader()).keySet());
        GRID.getEnergyService().injectPower(1.0E6, Actionable.MODULATE);
        GRID.getStorageService().insert(AEItemKey.of(Items.f_42404_), 16, Actionable.MODULATE, IActionSource.empty());
        for (int i = 0; i < 27; i++) {
            BlockPos p = new BlockPos(i % 3 - 1, 63 + i / 3 % 3, i / 9 - 1);
            if (i != 13 && !p.equals(POS)) {
                place("recursive_proxy_casing", p);
            }
        }
        place("recursive_proxy_crafter", POS);
        RecursiveProxyBlockEntity be = joinGrid();
        GenericStack seed = new GenericStack(AEItemKey.of(Items.f_42404_), 1);
        be.getTerminalPatternInventory().setItemDirect(0, PatternDetailsHelper.encodeProcessingPattern(new GenericStack[] {seed,
                new GenericStack(AEItemKey.of(Items.f_42499_), 1)}, new GenericStack[] {new GenericStack(AEItemKey.of(Items.f_42405_), 1), seed}));
        report("seed-cycle pattern put in through the terminal", be);
        System.out.println("[host] seeds button pulled " + be.replenishSeedsFromNetwork() + "; tooltip:");
        TooltipProviders.load().lines(null, be).forEach(line -> System.out.println("[host]   " + line.getString()));
        LEVEL.reloadBlockEntity(POS);
        report("saved and loaded", joinGrid());
    }

    /** A player places the mod's block item at pos. */
    private static void place(String id, BlockPos pos) {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("vallaria", id)));
        ((BlockItem) stack.m_41720_()).m_40576_(new BlockPlaceContext(LEVEL, null, pos, stack));
    }

    /** The crafter at POS after a tick, joined to the grid (in AE2, by its cables). */
    private static RecursiveProxyBlockEntity joinGrid() {
        SERVER.m_5705_(() -> true);
        RecursiveProxyBlockEntity be = (RecursiveProxyBlockEntity) LEVEL.m_7702_(POS);
        GRID.connect(be.getMainNode().getNode());
        return be;
    }

    private static void report(String step, RecursiveProxyBlockEntity be) throws InterruptedException {
        for (int i = 0; i < 500 && be.displayStatus() == CraftSolver.CraftStatus.SOLVING; i++) {
            SERVER.m_5705_(() -> true);
            Thread.sleep(5);
        }
        System.out.println("[host] " + step + ": formed " + be.isFormed() + ", slot 0 " + be.patternAt(0) + ", "
                + be.displayStatus() + ", seeds " + be.seedAmounts() + " (needs " + be.requiredSeeds().keySet() + ")");
    }
}
