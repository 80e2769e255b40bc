/*
 * Checks on the server that a pattern matches a recipe a whole number of times. index caches
 * recipes by result id and by recipe id for one RecipeManager, and rebuilds whenever the level
 * returns a different manager. candidates picks the recipes for the pattern's single primary
 * output. mismatch then judges each candidate, returning null for a fit or a reason string.
 * findMatchingRecipeId, isStepVerified and diagnose all follow this same candidates-then-mismatch
 * path.
 */
package app.garbetro;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/** 服务端配方校验：样板须是某个配方的整数倍。 */
public final class RecipeIndex {
    /** 索引版本，每建一次加一（RecipeCatalysts.indexVersion）。 */
    static volatile int version;
    /**
     * isIndexWarm reads this without the lock; it is written only inside the synchronized index
     * method.
     */
    private static volatile Index index;

    private RecipeIndex() {
    }

    public record Query(List<GenericStack> inputs, List<GenericStack> primaryOutputs) {
    }

    /** 一个配方管理器（重载数据包会换新的）的成品 id -> 配方与配方 id -> 配方。 */
    record Index(RecipeManager manager, Map<String, List<Recipe<?>>> byResult, Map<String, Recipe<?>> byId) {
    }

    public static Query of(List<GenericStack> inputs, List<GenericStack> primaryOutputs) {
        return new Query(inputs, primaryOutputs);
    }

    /** 本关卡配方管理器的索引；换了管理器就重建。 */
    static synchronized Index index(Level level) {
        RecipeManager manager = level.m_7465_();
        Index i = index;
        // The manager is compared by identity, so a reload that hands out a new manager forces a
        // full rebuild even if the recipes are the same.
        if (i == null || i.manager() != manager) {
            Map<String, List<Recipe<?>>> byResult = new HashMap<>();
            Map<String, Recipe<?>> byId = new HashMap<>();
            for (Recipe<?> r : manager.m_44051_()) {
                byId.put(r.m_6423_().toString(), r);
                ItemStack out = r.m_8043_(level.m_9598_());
                // A recipe whose result fails the m_41619_ test stays in byId but never enters
                // byResult, so it can never be a candidate.
                if (!out.m_41619_()) {
                    byResult.computeIfAbsent(id(out), k -> new ArrayList<>()).add(r);
                }
            }
            index = i = new Index(manager, byResult, byId);
            // The counter is bumped under the lock after the new index is stored, so a caller that
            // sees a changed indexVersion also sees the new index.
            version++;
        }
        return i;
    }

    static String id(ItemStack stack) {
        return KeyIds.id(AEItemKey.of(stack));
    }

    public static boolean isStepVerified(Query query, Level level) {
        return findMatchingRecipeId(query, level) != null;
    }

    public static String findMatchingRecipeId(Query query, Level level) {
        // The first fitting recipe in byResult's list order wins, and that order follows the
        // manager's iteration.
        for (Recipe<?> r : candidates(query, level)) {
            if (mismatch(r, query, level) == null) {
                return r.m_6423_().toString();
            }
        }
        return null;
    }

    public static String diagnose(Query query, Level level) {
        List<Recipe<?>> rs = candidates(query, level);
        // With no candidates, the message lists every primary output id; this is also the path
        // taken when the pattern has more than one primary output. Otherwise only the first
        // candidate's reason is shown.
        return rs.isEmpty() ? "没有配方只产出 " + query.primaryOutputs().stream().map(s -> KeyIds.id(s.what())).toList()
                : rs.size() + " 个配方都不符，如 " + mismatch(rs.get(0), query, level);
    }

    public static boolean isIndexWarm() {
        return index != null;
    }

    /** 主产物恰为一种时，产出它的配方。 */
    private static List<Recipe<?>> candidates(Query query, Level level) {
        return query.primaryOutputs().size() != 1 ? List.of()
                : index(level).byResult().getOrDefault(KeyIds.id(query.primaryOutputs().get(0).what()), List.of());
    }

    /** k = 各原料（同物品的槽合计）的输入量 / 槽数之最小；k >= 1 且主产物 <= k × 配方产量时 null，否则原因。 */
    private static String mismatch(Recipe<?> r, Query query, Level level) {
        // Slots are grouped by the exact set of ids they accept, so two slots that both take only
        // item A form one group needing 2 per run. Slots that list nothing are ignored.
        Map<Set<String>, Integer> slots = new HashMap<>();
        for (Ingredient ing : r.m_7527_()) {
            Set<String> ids = new HashSet<>();
            for (ItemStack s : ing.m_43908_()) {
                ids.add(id(s));
            }
            if (!ids.isEmpty()) {
                slots.merge(ids, 1, Integer::sum);
            }
        }
        // A recipe with no usable slots starts at k 0 and so never fits.
        long k = slots.isEmpty() ? 0 : Long.MAX_VALUE;
        for (Map.Entry<Set<String>, Integer> e : slots.entrySet()) {
            // An input counts toward every group whose set holds its id.
            long have = query.inputs().stream().filter(s -> e.getKey().contains(KeyIds.id(s.what())))
                    .mapToLong(GenericStack::amount).sum();
            k = Math.min(k, have / e.getValue());
        }
        long made = r.m_8043_(level.m_9598_()).m_41613_();
        long claimed = query.primaryOutputs().get(0).amount();
        // Example: two slots take {A}, one slot takes {B}, each run makes 3, and the inputs are 5
        // A and 2 B. Then k = min(5/2, 2/1) = 2. A claim of 6 gives 5/3 = 1, which is below 2, so
        // it fits; a claim of 7 gives 6/3 = 2 and fails. The division avoids computing k × made.
        return k >= 1 && (claimed - 1) / made < k ? null
                : r.m_6423_() + " 够 k=" + k + " 份、每份产出 " + made + "，样板要 " + claimed;
    }
}
