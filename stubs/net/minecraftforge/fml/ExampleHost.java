// The example host (no product's class): plays the part of the game around the mod — Forge's start through the
// mixin launcher, a Minecraft server level with a player, an AE2 grid with one CPU — once, printing what happens.
// The tests use the same host.
package net.minecraftforge.fml;

import app.garbetro.CraftSolver;
import app.garbetro.ModRegistry;
import app.garbetro.RecursiveProxyBlockEntity;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.crafting.CraftingPlan;
import appeng.integration.modules.igtooltip.TooltipProviders;
import appeng.me.Grid;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraftforge.fml.loading.MixinLauncher;

public class ExampleHost implements Runnable {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server);
    public final Grid grid = new Grid();

    /** The mods loaded, and the level's recipes (wheat_seeds + bone_meal -> wheat among them). */
    public ExampleHost() {
        try {
            ModLoader.loadMods(getClass().getClassLoader());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        addRecipe("seeds", new ItemStack(Items.f_42405_), Items.f_42404_, Items.f_42499_);
    }

    public static void main(String[] args) throws Exception {
        MixinLauncher.run(ExampleHost.class.getName());
    }

    /** A shapeless recipe in the level's recipe manager: add it before a crafter is built, which indexes the recipes. */
    public void addRecipe(String path, ItemStack result, Item... slots) {
        List<Recipe<?>> all = new ArrayList<>(level.m_7465_().m_44051_());
        all.add(new ShapelessRecipe(new ResourceLocation("vallaria_test", path), result, Arrays.stream(slots).map(Ingredient::m_43929_).toList()));
        level.m_7465_().m_44024_(all);
    }

    /** The hollow 3x3x3 shell around center, with the crafter at center + (1, 0, 0), after one tick. */
    public RecursiveProxyBlockEntity buildCrafter(BlockPos center) {
        BlockPos controller = center.m_7918_(1, 0, 0);
        for (int i = 0; i < 27; i++) {
            BlockPos p = center.m_7918_(i % 3 - 1, i / 3 % 3 - 1, i / 9 - 1);
            if (i != 13 && !p.equals(controller)) {
                level.m_46597_(p, ModRegistry.CASING_BLOCK.get().m_49966_());
            }
        }
        level.m_46597_(controller, ModRegistry.PROXY_BLOCK.get().m_49966_());
        tick(1);
        return (RecursiveProxyBlockEntity) level.m_7702_(controller);
    }

    /** Server ticks, each followed by the grid's crafting CPUs. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.m_5705_(() -> true);
            grid.getCraftingService().onServerEndTick();
        }
    }

    /** Ticks until the condition holds (work solved off the server thread comes back through execute). */
    public void tickUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached within 5 s");
            }
            tick(1);
            Thread.onSpinWait();
        }
    }

    @Override
    public void run() {
        System.out.println("[host] mods loaded, mixins applied; a level, and a grid with storage, energy and one CPU");
        grid.getEnergyService().injectPower(1.0E5, Actionable.MODULATE);
        AEItemKey seeds = AEItemKey.of(Items.f_42404_);
        AEItemKey boneMeal = AEItemKey.of(Items.f_42499_);
        grid.getStorageService().insert(seeds, 4, Actionable.MODULATE, IActionSource.empty());
        grid.getStorageService().insert(boneMeal, 8, Actionable.MODULATE, IActionSource.empty());
        CraftingCPUCluster cpu = new CraftingCPUCluster(1);
        grid.getCraftingService().addCpu(cpu);
        RecursiveProxyBlockEntity be = buildCrafter(new BlockPos(0, 64, 0));
        grid.connect(be.getMainNode().getNode());
        System.out.println("[host] shell built, crafter placed: formed " + be.isFormed());

        ServerPlayer player = new ServerPlayer(level);
        level.m_6907_().add(player);
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_ = new LocalPlayer(new ClientLevel());
        mc.f_91072_ = new MultiPlayerGameMode(player);
        be.m_58900_().m_60734_().m_6227_(be.m_58900_(), level, be.m_58899_(), player, InteractionHand.MAIN_HAND, null);
        GenericStack seed = new GenericStack(seeds, 1);
        player.f_36096_.m_38853_(0).m_150656_(PatternDetailsHelper.encodeProcessingPattern(
                new GenericStack[] {seed, new GenericStack(boneMeal, 1)},
                new GenericStack[] {new GenericStack(AEItemKey.of(Items.f_42405_), 1), seed}), 1);
        tickUntil(() -> be.displayStatus() == CraftSolver.CraftStatus.READY);
        screen("pattern 1 wheat_seeds + 1 bone_meal -> 1 wheat + 1 wheat_seeds put into the menu");
        mc.f_91072_.m_105208_(mc.f_91074_.f_36096_.f_38840_, 0);
        tickUntil(be::seedsReady);
        screen("seeds button pressed");

        IPatternDetails offered = be.getAvailablePatterns().get(0);
        KeyCounter used = new KeyCounter();
        used.add(boneMeal, 8);
        grid.getCraftingService().submitJob(new CraftingPlan(offered.getOutputs()[0], 0, false, false, used,
                new KeyCounter(), new KeyCounter(), Map.of(offered, 8L)), IActionSource.empty());
        tickUntil(() -> !cpu.isBusy());
        KeyCounter stored = new KeyCounter();
        grid.getStorageService().getAvailableStacks(stored);
        System.out.println("[host] AE2 job of 8 runs done; storage " + stored + ", grid energy " + grid.getEnergyService().getStoredPower());
        System.out.println("[host] tooltip:");
        TooltipProviders.load().lines(player, be).forEach(line -> System.out.println("[host]   " + line.getString()));

        RecursiveProxyBlockEntity loaded = (RecursiveProxyBlockEntity) level.reloadBlockEntity(be.m_58899_());
        tick(1);
        grid.connect(loaded.getMainNode().getNode());
        tickUntil(loaded::seedsReady);
        System.out.println("[host] saved and loaded: formed " + loaded.isFormed() + ", slot 0 " + loaded.patternAt(0)
                + ", " + loaded.displayStatus() + ", seeds " + loaded.seedAmounts());
    }

    private void screen(String step) {
        GuiGraphics graphics = new GuiGraphics();
        ((net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?>) Minecraft.m_91087_().f_91080_)
                .m_88315_(graphics, 0, 0, 0);
        System.out.println("[host] " + step + "; the screen shows " + graphics.drawn);
    }
}
