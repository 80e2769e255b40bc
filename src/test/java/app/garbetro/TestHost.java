package app.garbetro;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.me.Grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraftforge.fml.ModLoader;

/** The host's part in tests: the mods loaded, one server level, and ticks. */
final class TestHost {
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = new ServerLevel(server);
    final Grid grid = new Grid();

    TestHost() {
        try {
            ModLoader.loadMods(TestHost.class.getClassLoader());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        addRecipe("seeds", new ItemStack(Items.f_42405_), Items.f_42404_, Items.f_42499_);
    }

    /** A shapeless recipe in the level's recipe manager: add it before a crafter is built, which indexes the recipes. */
    void addRecipe(String path, ItemStack result, Item... slots) {
        List<Recipe<?>> all = new ArrayList<>(level.m_7465_().m_44051_());
        all.add(new ShapelessRecipe(new ResourceLocation("vallaria_test", path), result, Arrays.stream(slots).map(Ingredient::m_43929_).toList()));
        level.m_7465_().m_44024_(all);
    }

    /** The hollow 3x3x3 shell around center, with the crafter at center + (1, 0, 0). */
    RecursiveProxyBlockEntity buildCrafter(BlockPos center) {
        BlockPos controller = center.m_7918_(1, 0, 0);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos p = center.m_7918_(dx, dy, dz);
                    if ((dx != 0 || dy != 0 || dz != 0) && !p.equals(controller)) {
                        level.m_46597_(p, ModRegistry.CASING_BLOCK.get().m_49966_());
                    }
                }
            }
        }
        level.m_46597_(controller, ModRegistry.PROXY_BLOCK.get().m_49966_());
        tick(1);
        return (RecursiveProxyBlockEntity) level.m_7702_(controller);
    }

    static GenericStack stack(Item item, long amount) {
        return new GenericStack(AEItemKey.of(item), amount);
    }

    static ItemStack pattern(List<GenericStack> in, List<GenericStack> out) {
        return PatternDetailsHelper.encodeProcessingPattern(in.toArray(new GenericStack[0]), out.toArray(new GenericStack[0]));
    }

    /**
     * The seed cycle 1 wheat_seeds + 1 bone_meal -> 1 wheat + 1 wheat_seeds: seeds {wheat_seeds: 1}. Its recipe
     * (wheat_seeds + bone_meal -> wheat) is in the level from the start.
     */
    ItemStack seedCyclePattern() {
        return pattern(List.of(stack(Items.f_42404_, 1), stack(Items.f_42499_, 1)),
                List.of(stack(Items.f_42405_, 1), stack(Items.f_42404_, 1)));
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.m_5705_(() -> true);
            grid.getCraftingService().onServerEndTick();
        }
    }

    /** Ticks until the condition holds (work solved off the server thread comes back through execute). */
    void tickUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached within 5 s");
            }
            tick(1);
            Thread.onSpinWait();
        }
    }
}
