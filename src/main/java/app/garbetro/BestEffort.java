package app.garbetro;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.crafting.inv.ListCraftingInventory;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Crafting best-effort 模式 helper。
 *
 * <p>{@link #bestEffortExtract} 从 ME 网络按 plan 的 usedItems 能抽多少抽多少，
 * 抽到的放进 CPU inventory，不足部分记进当前线程的 gap 记录。
 *
 * <ul>
 *   <li>{@link #isForceBestEffort()} / {@link #setForceBestEffort(boolean)}：当前线程的标志</li>
 *   <li>{@link #recordGap(AEKey, long)} / {@link #takeGap()} / {@link #resetGap()}：当前线程的 gap 记录</li>
 * </ul>
 */
public final class BestEffort {

    /** 当前线程的 best-effort 标志。 */
    private static final ThreadLocal<Boolean> forceBestEffort = ThreadLocal.withInitial(() -> false);

    /** 当前线程记录的缺口（key → 缺少数量）；takeGap 取走后清空。 */
    private static final ThreadLocal<Map<AEKey, Long>> gapRecords = new ThreadLocal<>();

    /**
     * Both the flag and the gap map are per thread. Gaps recorded on one thread are not seen by
     * takeGap on another.
     */
    private BestEffort() {}

    /** 当前线程是否强制 best-effort。 */
    public static boolean isForceBestEffort() {
        return Boolean.TRUE.equals(forceBestEffort.get());
    }

    public static void setForceBestEffort(boolean force) {
        forceBestEffort.set(force);
    }

    /** 累加 key 的缺口量；key 为 null 或缺口不为正时忽略。 */
    public static void recordGap(AEKey key, long gap) {
        if (key == null || gap <= 0) return;
        Map<AEKey, Long> map = gapRecords.get();
        if (map == null) {
            map = new HashMap<>();
            gapRecords.set(map);
        }
        // Repeated keys add up: gaps 3 and then 5 for one key give 8.
        map.merge(key, gap, Long::sum);
    }

    /** 取走当前线程的 gap 记录并清空；无记录时返回 null。 */
    public static Map<AEKey, Long> takeGap() {
        Map<AEKey, Long> out = gapRecords.get();
        // The ThreadLocal is removed rather than the map cleared, so the returned map stays intact
        // and the next recordGap starts a new one.
        gapRecords.remove();
        return out;
    }

    /** 不消费、只清空当前线程的 gap 记录。 */
    public static void resetGap() {
        gapRecords.remove();
    }

    /**
     * Best-effort 抽料：对 plan.{@code usedItems} 的每条 key 从 ME 网络实际抽取，
     * 抽到的量放进 CPU inventory，不足部分记为 gap。
     *
     * @param plan 当前合成计划
     * @param grid 目标 IGrid
     * @param inventory CPU inventory（抽取的落点）
     * @param source 抽取使用的 IActionSource
     */
    public static void bestEffortExtract(ICraftingPlan plan, IGrid grid,
                                         ListCraftingInventory inventory, IActionSource source) {
        // With a null argument nothing is extracted and no gap is recorded.
        if (plan == null || grid == null || inventory == null) return;
        MEStorage storage = grid.getStorageService().getInventory();
        KeyCounter used = plan.usedItems();
        if (used == null) return;
        for (Object2LongMap.Entry<AEKey> e : used) {
            if (e == null) continue;
            AEKey key = e.getKey();
            long req = e.getLongValue();
            if (key == null || req <= 0) continue;
            // 实际抽取，能拿多少拿多少
            long avail = storage.extract(key, req, Actionable.MODULATE, source);
            if (avail > 0) {
                inventory.insert(key, avail, Actionable.MODULATE);
            }
            if (avail < req) {
                recordGap(key, req - avail);
            }
        }
    }
}
