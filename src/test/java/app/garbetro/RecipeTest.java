/*
 * Checks how the crafter tests a pattern against the host's crafting recipes, and what it solves
 * from a recipe. The first test registers a recipe of two wheat to one bone meal, expects some
 * patterns to pass and others to get INVALID_IO, and expects an accepted pattern to solve to
 * NO_CYCLE. The second uses a catalyst that crafting hands back and expects it to become the one
 * required seed, also after a reload.
 */
package app.garbetro;

import static app.garbetro.TestHost.pattern;
import static app.garbetro.TestHost.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class RecipeTest {
    /** A tool-like item that crafting gives back. */
    private static final Item CATALYST = BuiltInRegistries.f_257033_.register(new ResourceLocation("vallaria_test", "catalyst"),
            new Item(new Item.Properties()) {
                @Override
                public ItemStack getCraftingRemainingItem(ItemStack stack) {
                    // Handing back a stack built from the input keeps the catalyst in the craft,
                    // and the second test expects it to appear as a seed.
                    return stack.m_41777_();
                }
            });
    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own host,
     * level and grid.
     */
    private final TestHost host = new TestHost();

    /**
     * Encodes a processing pattern taking the given amount of wheat, the item the bone_meal recipe
     * consumes, and making the given amount of out.
     */
    private static ItemStack wheatTo(Item out, long wheat, long made) {
        return pattern(List.of(stack(Items.f_42405_, wheat)), List.of(stack(out, made)));
    }

    @Test
    void patternsMustBeWholeMultiplesOfARecipe() {
        host.addRecipe("bone_meal", new ItemStack(Items.f_42499_), Items.f_42405_, Items.f_42405_);
        RecursiveProxyBlockEntity be = host.buildCrafter(new BlockPos(0, 64, 0));
        RecursiveProxyBlockEntity.RejectReason invalid = RecursiveProxyBlockEntity.RejectReason.INVALID_IO;

        assertFalse(be.setPattern(0, pattern(List.of(stack(Items.f_42404_, 1), stack(Items.f_42499_, 2)), List.of(stack(Items.f_42405_, 2)))));
        // A refused setPattern keeps its reason, which lastReject reports.
        assertEquals(invalid, be.lastReject());
        assertEquals(invalid, be.checkPatternInsert(0, wheatTo(Items.f_42404_, 3, 1)));
        // One wheat for one bone meal is under the recipe's two wheat per bone meal.
        assertEquals(invalid, be.checkPatternInsert(0, wheatTo(Items.f_42499_, 1, 1)));
        // Five wheat for two bone meal covers two crafts of the recipe, which take four wheat.
        assertEquals(RecursiveProxyBlockEntity.RejectReason.NONE, be.checkPatternInsert(0, wheatTo(Items.f_42499_, 5, 2)));

        assertTrue(be.setPattern(0, pattern(List.of(stack(Items.f_42404_, 2), stack(Items.f_42499_, 2)), List.of(stack(Items.f_42405_, 2)))));
        // The pattern is accepted, but its wheat output feeds none of its inputs, so the solve
        // finds no cycle.
        host.tickUntil(() -> be.displayStatus() == CraftSolver.CraftStatus.NO_CYCLE);
    }

    @Test
    void aRecipeCatalystBecomesTheSeed() {
        host.addRecipe("catalysed", new ItemStack(Items.f_42405_, 2), CATALYST, Items.f_42499_);
        RecursiveProxyBlockEntity be = host.buildCrafter(new BlockPos(0, 64, 0));

        assertTrue(be.setPattern(0, pattern(List.of(stack(CATALYST, 1), stack(Items.f_42499_, 1)), List.of(stack(Items.f_42405_, 2)))));
        host.tickUntil(() -> be.displayStatus() == CraftSolver.CraftStatus.READY);
        assertEquals(Map.of("item:vallaria_test:catalyst", stack(CATALYST, 1)), be.requiredSeeds());
        assertEquals(List.of(stack(Items.f_42405_, 2)), be.netOutputs());
        // A reload solves again with the level set, so the catalyst is still found.
        RecursiveProxyBlockEntity loaded = (RecursiveProxyBlockEntity) host.level.reloadBlockEntity(be.m_58899_());
        host.tickUntil(() -> loaded.displayStatus() == CraftSolver.CraftStatus.READY);
    }
}
