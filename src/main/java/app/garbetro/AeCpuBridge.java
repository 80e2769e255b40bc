/*
 * Reaches into AE2 crafting CPU internals by reflection, but only while
 * AddonConfig.GarbeTroCalculationMode() is on and GtoDetector reports no GTO. initReflection
 * resolves three tiers once, and tries each only if the one before succeeded. The cluster/usedOps
 * tier gates force. The job/tasks/value tier lets force pick only CPUs with pending CraftTaskKey
 * tasks. The inventory/waitingFor/tracker tier gates resolve. resolve finds the single CPU whose
 * job holds a pattern and wraps it in a BulkCraftHandle, on which extract must run before commit
 * or rollback. Reflection failures are logged and turn the matching entry point into a no-op
 * returning 0 or null.
 */
package app.garbetro;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.crafting.inv.ICraftingInventory;
import appeng.crafting.inv.ListCraftingInventory;

import com.vallaria.VallaRia;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * 非 GTO 环境下的 AE2 合成 CPU 反射桥。
 *
 * <p>force 把有本机任务待处理的合成 CPU 的 usedOps 前三槽刷为负值以放行；
 * resolve 为单个样板解析整单发配句柄，一次从 CPU 仓抽齐多份输入并记账。
 * 反射不可用时各入口按未开启处理，不抛出异常。
 */
public final class AeCpuBridge {

    /**
     * Classes are located by name at runtime, so if AE2 lacks one of them, initReflection marks
     * the tier that needs it unusable instead of this class failing to load.
     */
    private static final String CPU_CLASS = "appeng.me.cluster.implementations.CraftingCPUCluster";
    private static final String LOGIC_CLASS = "appeng.crafting.execution.CraftingCpuLogic";
    private static final String JOB_CLASS = "appeng.crafting.execution.ExecutingCraftingJob";
    private static final String PROGRESS_CLASS = "appeng.crafting.execution.ExecutingCraftingJob$TaskProgress";
    private static final String TRACKER_CLASS = "appeng.crafting.execution.ElapsedTimeTracker";

    private static final int OPS_BUDGET = 4096;

    /** force 写入 usedOps 前三槽的值。 */
    private static final int POISON_MARK = -1365;

    /**
     * Double-checked flag for initReflection. It is written last inside the lock, and because it
     * is volatile, a thread that reads true also sees the Field and Method statics written before
     * it.
     */
    private static volatile boolean initialized;
    /**
     * Besides initReflection, force also clears this after a runtime reflection failure. Since
     * initialized stays true, nothing is looked up again, so force and isUsable report off from
     * then on.
     */
    private static volatile boolean bridgeUsable;
    /** jobField/tasksField/progressValueField 三件齐全时才能按样板定位任务量。 */
    private static volatile boolean jobHookUsable;
    private static Class<?> cpuClass;
    private static Field cpuLogicField;   // CraftingCPUCluster.craftingLogic (public)
    private static Field usedOpsField;    // CraftingCpuLogic.usedOps (int[])
    /** CraftingCpuLogic.job。 */
    private static Field jobField;
    /** ExecutingCraftingJob.tasks。 */
    private static Field tasksField;
    /** TaskProgress.value：该样板剩余的任务次数。 */
    static Field progressValueField;

    /** CraftingCpuLogic.inventory：整单发配从中抽取输入。 */
    private static Field inventoryField;
    /** ExecutingCraftingJob.waitingFor：commit 时产物与余物计入此处。 */
    static Field waitingForField;
    /** ExecutingCraftingJob.timeTracker。 */
    static Field timeTrackerField;
    /** ElapsedTimeTracker.addMaxItems(long, AEKeyType)。 */
    static Method addMaxItemsMethod;
    /**
     * Set only inside the jobHookUsable branch, so true here implies jobField, tasksField and
     * progressValueField are resolved too; resolve checks only this flag.
     */
    private static volatile boolean bulkHookUsable;

    /** 上次放行的 CPU 数，仅在数量变化时输出调试日志。 */
    private static int lastForcedCount = -1;

    private AeCpuBridge() {
    }

    /**
     * Each tier catches Throwable separately, which covers missing classes, fields or methods and
     * refused setAccessible calls. A later tier failing therefore leaves the earlier tiers active.
     */
    private static void initReflection() {
        if (initialized) {
            return;
        }
        synchronized (AeCpuBridge.class) {
            if (initialized) {
                return;
            }
            try {
                Class<?> cluster = Class.forName(CPU_CLASS);
                // craftingLogic 为 public 字段，可直接读取，不调用 setAccessible。
                Field logic = cluster.getField("craftingLogic");
                Field usedOps = Class.forName(LOGIC_CLASS).getDeclaredField("usedOps");
                usedOps.setAccessible(true);
                // Statics are assigned only after every lookup in the try has succeeded, so a
                // failed tier leaves its own fields null rather than half filled.
                cpuClass = cluster;
                cpuLogicField = logic;
                usedOpsField = usedOps;
                bridgeUsable = true;
            } catch (Throwable t) {
                // 反射失败时天玑按"未开启"处理，不 throw。
                bridgeUsable = false;
                VallaRia.LOGGER.debug("[VallaRia][GarbeTroCalculation] AE2 CPU 预算桥不可用，天玑按未开启处理", t);
            }

            // job.tasks + TaskProgress.value：按样板定位任务量；任缺其一则整套降级，
            // 退回「被推过才放行」的粗粒度判定。
            if (bridgeUsable) {
                // Tried only when the first tier worked. If it fails, force falls back to its
                // allowWithoutJob rule, and resolve stays off because the bulk tier is never
                // attempted.
                try {
                    Field job = Class.forName(LOGIC_CLASS).getDeclaredField("job");
                    job.setAccessible(true);
                    Field tasks = Class.forName(JOB_CLASS).getDeclaredField("tasks");
                    tasks.setAccessible(true);
                    Field value = Class.forName(PROGRESS_CLASS).getDeclaredField("value");
                    value.setAccessible(true);
                    jobField = job;
                    tasksField = tasks;
                    progressValueField = value;
                    jobHookUsable = true;
                } catch (Throwable t) {
                    jobHookUsable = false;
                    VallaRia.LOGGER.debug("[VallaRia][GarbeTroCalculation] 读不到 AE2 合成 job，退回「被推过才放行」的粗粒度判定", t);
                }
            }

            // 整单一次发配所需：CPU 仓 / waitingFor / timeTracker / addMaxItems。
            if (jobHookUsable) {
                try {
                    Class<?> logicClass = Class.forName(LOGIC_CLASS);
                    Class<?> jobClass = Class.forName(JOB_CLASS);
                    Field inventory = logicClass.getDeclaredField("inventory");
                    inventory.setAccessible(true);
                    Field waitingFor = jobClass.getDeclaredField("waitingFor");
                    waitingFor.setAccessible(true);
                    Field timeTracker = jobClass.getDeclaredField("timeTracker");
                    timeTracker.setAccessible(true);
                    // The AEKeyType parameter class is also loaded by name; recordElapsed later
                    // passes what.getType() to this method.
                    Method addMaxItems = Class.forName(TRACKER_CLASS)
                            .getDeclaredMethod("addMaxItems", long.class,
                                    Class.forName("appeng.api.stacks.AEKeyType"));
                    addMaxItems.setAccessible(true);
                    inventoryField = inventory;
                    waitingForField = waitingFor;
                    timeTrackerField = timeTracker;
                    addMaxItemsMethod = addMaxItems;
                    bulkHookUsable = true;
                } catch (Throwable t) {
                    bulkHookUsable = false;
                    VallaRia.LOGGER.debug("[VallaRia][GarbeTroCalculation] 读不到 AE2 CPU 仓，整单一次发配不可用，只剩逐次发配", t);
                }
            }

            if (bridgeUsable) {
                VallaRia.LOGGER.info("[VallaRia][GarbeTroCalculation] 非 GTO 派单加速桥已挂上（粒度：{}）",
                        jobHookUsable ? "仅本机所在的合成 job" : "被推过的 tick");
            }
            // Set even when every tier failed, so failed lookups are not repeated on each call.
            initialized = true;
        }
    }

    public static boolean isUsable() {
        initReflection();
        return bridgeUsable;
    }

    /**
     * 把有本机任务待处理的合成 CPU 的 usedOps 前三槽刷为 {@link #POISON_MARK}。
     * 返回被放行的 CPU 数；GTO 在场或桥不可用时返回 0。
     *
     * @param allowWithoutJob job 反射不可用时，是否放行无法确认有任务的 CPU。
     */
    public static int force(IGrid grid, boolean allowWithoutJob) {
        // The config and GTO checks come before initReflection, so no reflection happens at all
        // while the mode is off or GTO is present.
        if (grid == null || !AddonConfig.GarbeTroCalculationMode()) {
            return 0;
        }
        if (GtoDetector.isAvailable()) {
            return 0;
        }
        initReflection();
        if (!bridgeUsable) {
            return 0;
        }
        int forced = 0;
        long remainingTotal = 0;
        try {
            for (ICraftingCPU cpu : grid.getCraftingService().getCpus()) {
                if (!cpuClass.isInstance(cpu)) {
                    continue;
                }
                Object logic = cpuLogicField.get(cpu);
                if (logic == null) {
                    continue;
                }
                // -1 marks the count as unknown when the job tier is missing, and Math.max below
                // keeps it from lowering remainingTotal. For example, CPUs with 5 and 2 pending
                // runs log 7, while without the job tier each released CPU adds 0.
                long remaining = -1;
                if (jobHookUsable) {
                    // 只放行本机有待处理任务的 CPU。
                    remaining = countRemainingTasks(logic);
                    // countRemainingTasks gives -1 for no job, no tasks or no CraftTaskKey
                    // entries, and 0 when those entries all read 0; both cases skip the CPU.
                    if (remaining <= 0) {
                        continue;
                    }
                } else if (!allowWithoutJob) {
                    continue;
                }
                // Field.get returns the logic's own array, so the writes below change its live
                // counters; arrays shorter than three are left alone.
                int[] usedOps = (int[]) usedOpsField.get(logic);
                if (usedOps == null || usedOps.length < 3) {
                    continue;
                }
                usedOps[0] = POISON_MARK;
                usedOps[1] = POISON_MARK;
                usedOps[2] = POISON_MARK;
                forced++;
                remainingTotal += Math.max(0, remaining);
            }
        } catch (Throwable t) {
            bridgeUsable = false;
            VallaRia.LOGGER.debug("[VallaRia][GarbeTroCalculation] 放行 AE2 合成 CPU 失败，天玑按未开启处理", t);
            return 0;
        }
        if (forced > 0) {
            DebugLog.activity();
        }
        // Logs only when the count changes: a sequence of 2, 2, 3 logs on the first and third
        // calls. A 0 resets the memory, so the next nonzero count logs again.
        if (forced > 0 && forced != lastForcedCount) {
            lastForcedCount = forced;
            DebugLog.debug("force", "[VallaRia][GarbeTroCalculation] 放行合成 CPU ×{}，本机任务剩余 {} 次", forced, remainingTotal);
        } else if (forced == 0) {
            lastForcedCount = 0;
        }
        return forced;
    }

    /**
     * 为样板解析整单发配句柄；桥不可用、样板出现在多个 CPU 的订单里，
     * 或剩余次数不超过 1 时返回 null。
     */
    @Nullable
    public static BulkCraftHandle resolve(IGrid grid, IPatternDetails pattern) {
        if (grid == null || pattern == null || !AddonConfig.GarbeTroCalculationMode()) {
            return null;
        }
        if (GtoDetector.isAvailable()) {
            return null;
        }
        initReflection();
        if (!bulkHookUsable) {
            return null;
        }
        try {
            // 按样板定位唯一持有该任务的 CPU；多于一个时降级为逐次发配。
            Object targetJob = null;
            Object targetLogic = null;
            Object targetProgress = null;
            long value = -1;
            int matches = 0;
            for (ICraftingCPU cpu : grid.getCraftingService().getCpus()) {
                if (!cpuClass.isInstance(cpu)) {
                    continue;
                }
                Object logic = cpuLogicField.get(cpu);
                if (logic == null) {
                    continue;
                }
                Object job = jobField.get(logic);
                if (job == null) {
                    continue;
                }
                Object tasks = tasksField.get(job);
                if (!(tasks instanceof Map<?, ?> tasksMap) || tasksMap.isEmpty()) {
                    continue;
                }
                // The map's own get is tried first. findDetailsValue then scans the keys by
                // identity or key.equals(pattern), with the first matching entry winning.
                Object progress = tasksMap.get(pattern);
                if (progress == null) {
                    progress = findDetailsValue(tasksMap, pattern);
                }
                if (progress == null) {
                    continue;
                }
                matches++;
                if (matches != 1) {
                    continue; // 多解：继续计数，但不再取值
                }
                targetJob = job;
                targetLogic = logic;
                targetProgress = progress;
                Object raw = progressValueField.get(progress);
                // A non-numeric value becomes -1, which the value <= 1 check below turns into
                // null.
                value = raw instanceof Number n ? n.longValue() : -1;
            }
            if (matches > 1) {
                DebugLog.debug("bulkAmbiguous", "[VallaRia][GarbeTroCalculation] 同一样板出现在 {} 个 CPU 的订单里，整单发配降级逐次发配", matches);
                return null;
            }
            if (matches == 0 || targetProgress == null || progressValueField == null) {
                return null;
            }
            // 剩余次数不超过 1 时无需整单发配。
            if (value <= 1) {
                return null;
            }
            // The inventory comes from the matched CPU's logic, so extract pulls from that CPU's
            // store, not from the grid's storage.
            Object inventory = inventoryField.get(targetLogic);
            if (inventory == null) {
                return null;
            }
            // The handle keeps the live job, TaskProgress and inventory objects. value is a
            // snapshot taken here and is not re-read later.
            return new BulkCraftHandle(targetJob, targetProgress, inventory, pattern, value);
        } catch (Throwable t) {
            VallaRia.LOGGER.debug("[VallaRia][GarbeTroCalculation] 解析整单发配句柄失败，退回逐次发配", t);
            return null;
        }
    }

    /** 按 equals 逐项回退查找样板对应的任务进度。 */
    private static Object findDetailsValue(Map<?, ?> tasksMap, IPatternDetails pattern) {
        for (Map.Entry<?, ?> e : tasksMap.entrySet()) {
            Object k = e.getKey();
            if (k == pattern || (k != null && k.equals(pattern))) {
                return e.getValue();
            }
        }
        return null;
    }

    /** 本机 tasks 中各任务 value 之和；-1 = 无任务/不可读。 */
    private static long countRemainingTasks(Object logic) throws IllegalAccessException {
        Object job = jobField.get(logic);
        if (job == null) {
            return -1;
        }
        Object tasks = tasksField.get(job);
        if (!(tasks instanceof Map<?, ?> tasksMap) || tasksMap.isEmpty()) {
            return -1;
        }
        long total = -1;
        for (Map.Entry<?, ?> e : tasksMap.entrySet()) {
            Object k = e.getKey();
            if (!(k instanceof CraftTaskKey)) {
                continue;
            }
            long v = 0;
            Object tp = e.getValue();
            if (tp != null && progressValueField != null) {
                Object raw = progressValueField.get(tp);
                v = raw instanceof Number n ? n.longValue() : 0;
            }
            total = Math.max(0, total) + v;
        }
        return total;
    }

    /**
     * 整单发配句柄：extract 一次从 CPU 仓抽齐多份输入，commit 把产物与余物计入
     * waitingFor 并回写任务剩余次数，rollback 把已抽取的输入退回 CPU 仓。
     */
    public static final class BulkCraftHandle {
        /**
         * Live AE2 objects captured by resolve. commit writes waitingFor and the task's value
         * through them, while extract and rollback move items through inventory.
         */
        private final Object job;
        private final Object progress;
        private final Object inventory;
        private final IPatternDetails details;
        private final long bulkCount;
        /**
         * Set by extract to toCraft + 1, the number of runs this handle accounts for; commit
         * derives the written-back count from it.
         */
        private long executedCount;
        /**
         * One KeyCounter per pattern input slot, recording exactly what was pulled. rollback
         * returns these amounts, and both rollback and commit set it to null so a later rollback
         * does nothing.
         */
        private KeyCounter[] counters;
        private final KeyCounter outputs = new KeyCounter();
        /** 输入的余物（remainingKey），commit 时计入 waitingFor。 */
        private final KeyCounter leftovers = new KeyCounter();

        BulkCraftHandle(Object job, Object progress, Object inventory, IPatternDetails details, long bulkCount) {
            this.job = job;
            this.progress = progress;
            this.inventory = inventory;
            this.details = details;
            this.bulkCount = bulkCount;
        }

        /** 该样板的剩余任务次数。 */
        public long remaining() {
            return bulkCount;
        }

        /** extract 覆盖的次数（抽取份数 + 1）。 */
        public long executed() {
            return executedCount;
        }

        /**
         * 从 CPU 仓抽取 bulkCount-1 份输入并记下产物；任一输入凑不齐则回滚并返回 false。
         */
        public boolean extract(Level level) {
            // Reached only for a handle built with a count of 1 or less. Nothing is pulled and
            // counters stays null.
            if (bulkCount <= 1) {
                executedCount = bulkCount;
                return true;
            }
            if (inventory == null) {
                return false;
            }
            ICraftingInventory cpuInventory = (ICraftingInventory) inventory;
            long toCraft = bulkCount - 1;
            // limitToLongRange may lower toCraft so that no per-run amount times toCraft passes
            // Long.MAX_VALUE; a result of 0 means not even one run fits.
            toCraft = limitToLongRange(toCraft);
            if (toCraft <= 0) {
                return false;
            }
            executedCount = toCraft + 1;
            IPatternDetails.IInput[] inputs = details.getInputs();
            // Allocated before any pull so that rollback can return the slots filled so far when a
            // later slot fails.
            counters = new KeyCounter[inputs == null ? 0 : inputs.length];
            try {
                for (int slot = 0; slot < counters.length; slot++) {
                    IPatternDetails.IInput input = inputs[slot];
                    KeyCounter used = new KeyCounter();
                    counters[slot] = used;
                    if (input == null) {
                        continue;
                    }
                    GenericStack[] alternatives = input.getPossibleInputs();
                    if (alternatives == null || alternatives.length == 0) {
                        continue;
                    }
                    GenericStack winner = null;
                    long per = 0;
                    // Alternatives are tried in order. Example: multiplier 2, amount 3 and toCraft
                    // 9 need 54. If only 40 come out, those 40 go straight back and the next
                    // alternative is tried.
                    for (GenericStack alternative : alternatives) {
                        if (alternative == null || alternative.what() == null) {
                            continue;
                        }
                        // safeMul yields 0 for a non-positive factor, which skips the alternative,
                        // and saturates at Long.MAX_VALUE instead of wrapping.
                        long need = safeMul(safeMul(input.getMultiplier(), alternative.amount()), toCraft);
                        if (need <= 0) {
                            continue;
                        }
                        long pulled = cpuInventory.extract(alternative.what(), need, Actionable.MODULATE);
                        if (pulled >= need) {
                            winner = alternative;
                            per = need;
                            // The pulled amount, not need, is recorded, so rollback returns
                            // exactly what left the inventory.
                            used.add(alternative.what(), pulled);
                            break;
                        }
                        if (pulled > 0) {
                            cpuInventory.insert(alternative.what(), pulled, Actionable.MODULATE);
                        }
                    }
                    // No alternative could be pulled in full. rollback returns the earlier slots;
                    // this slot's counter is still empty.
                    if (winner == null) {
                        rollback();
                        return false;
                    }
                    // The remaining key is booked at the full amount pulled for the slot, e.g. 54
                    // units for a need of 54.
                    AEKey remainingKey = input.getRemainingKey(winner.what());
                    if (remainingKey != null) {
                        leftovers.add(remainingKey, per);
                    }
                }
                GenericStack[] outs = details.getOutputs();
                if (outs != null) {
                    for (GenericStack out : outs) {
                        if (out != null && out.what() != null && out.amount() > 0) {
                            // Scaled by toCraft and saturated by safeMul. Nothing is inserted
                            // anywhere until commit.
                            outputs.add(out.what(), safeMul(out.amount(), toCraft));
                        }
                    }
                }
                return true;
            } catch (Throwable t) {
                rollback();
                VallaRia.LOGGER.error("[VallaRia][GarbeTroCalculation] 整单发配抽输入时异常，退回逐次发配", t);
                return false;
            }
        }

        /** 按每份输入/产物的数量限制份数，使总量不超过 long 上限。 */
        private long limitToLongRange(long want) {
            IPatternDetails.IInput[] inputs = details.getInputs();
            if (inputs != null) {
                for (int slot = 0; slot < inputs.length; slot++) {
                    IPatternDetails.IInput input = inputs[slot];
                    if (input == null) {
                        continue;
                    }
                    GenericStack[] alternatives = input.getPossibleInputs();
                    if (alternatives == null) {
                        continue;
                    }
                    for (GenericStack alternative : alternatives) {
                        if (alternative == null || alternative.what() == null) {
                            continue;
                        }
                        long per = safeMul(input.getMultiplier(), alternative.amount());
                        if (per <= 0) {
                            continue;
                        }
                        want = Math.min(want, Long.MAX_VALUE / per);
                    }
                }
            }
            GenericStack[] outs = details.getOutputs();
            if (outs != null) {
                for (GenericStack out : outs) {
                    if (out != null && out.what() != null && out.amount() > 0) {
                        want = Math.min(want, Long.MAX_VALUE / out.amount());
                    }
                }
            }
            return Math.max(0L, want);
        }

        /**
         * Example: 2^32 times 2^32 exceeds Long.MAX_VALUE / 2^32, so Long.MAX_VALUE is returned. A
         * zero or negative factor gives 0.
         */
        private static long safeMul(long a, long b) {
            if (a <= 0 || b <= 0) {
                return 0;
            }
            if (a > Long.MAX_VALUE / b) {
                return Long.MAX_VALUE;
            }
            return a * b;
        }

        /** 把已抽取的输入原量退回 CPU 仓。 */
        public void rollback() {
            if (counters == null) {
                return;
            }
            try {
                ICraftingInventory cpuInventory = (ICraftingInventory) inventory;
                for (KeyCounter saved : counters) {
                    if (saved == null) {
                        continue;
                    }
                    for (Object2LongMap.Entry<AEKey> e : saved) {
                        cpuInventory.insert(e.getKey(), e.getLongValue(), Actionable.MODULATE);
                    }
                }
            } catch (Throwable t) {
                VallaRia.LOGGER.error("[VallaRia][GarbeTroCalculation] 整单发配回滚失败", t);
            }
            counters = null;
        }

        /**
         * 记账：产物与余物计入 waitingFor，并把任务剩余次数回写到 TaskProgress.value。
         */
        public void commit() {
            try {
                ListCraftingInventory waiting = (ListCraftingInventory) waitingForField.get(job);
                for (Object2LongMap.Entry<AEKey> e : outputs) {
                    waiting.insert(e.getKey(), e.getLongValue(), Actionable.MODULATE);
                    recordElapsed(e.getLongValue(), e.getKey());
                }
                for (Object2LongMap.Entry<AEKey> e : leftovers) {
                    waiting.insert(e.getKey(), e.getLongValue(), Actionable.MODULATE);
                }
                // 剩余次数 = bulkCount - executed + 1，至少为 1。
                long newValue = Math.max(1, bulkCount - executedCount + 1);
                // If limitToLongRange cut bulkCount 10 down to toCraft 4, executed is 5 and 6 runs
                // are written back.
                progressValueField.set(progress, newValue);
            } catch (Throwable t) {
                VallaRia.LOGGER.error("[VallaRia][GarbeTroCalculation] 整单发配记账失败", t);
            }
            counters = null;
        }

        /** 把整单产出计入 job 的 timeTracker。 */
        private void recordElapsed(long amount, AEKey what) {
            if (timeTrackerField == null || addMaxItemsMethod == null) {
                return;
            }
            try {
                Object tracker = timeTrackerField.get(job);
                addMaxItemsMethod.invoke(tracker, amount, what.getType());
            } catch (Throwable ignored) {
                // 统计失败不影响记账
            }
        }
    }
}
