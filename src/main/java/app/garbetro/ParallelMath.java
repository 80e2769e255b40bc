/*
 * Computes how many whole batches present can cover, taking the smallest count over all positive
 * alternative amounts.
 */
package app.garbetro;

/** 并行数：输入量够做几份整单。 */
final class ParallelMath {
    private ParallelMath() {
    }

    /**
     * 一份消耗 multiplier × 某个候选量；取各正数候选中能做的最少份数，不凭空多产。
     * 候选量 ≤ 0 跳过；乘积溢出时按 Long.MAX_VALUE 计。没有可用候选时返回 0。
     */
    static long of(long multiplier, long[] alternativeAmounts, long present) {
        if (multiplier <= 0 || alternativeAmounts == null || present <= 0) {
            return 0L;
        }
        long best = -1L;
        for (long amount : alternativeAmounts) {
            if (amount <= 0) {
                continue;
            }
            // Example: multiplier 2, alternatives {3, 5}, present 20: batches of 6 give 3 and
            // batches of 10 give 2, so the result is 2. A batch size that would overflow is
            // saturated to Long.MAX_VALUE and yields 0.
            long per = multiplier > Long.MAX_VALUE / amount ? Long.MAX_VALUE : multiplier * amount;
            long n = present / per;
            best = best < 0 ? n : Math.min(best, n);
        }
        return Math.max(0L, best);
    }
}
