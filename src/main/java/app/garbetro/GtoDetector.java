/*
 * Checks once whether a GTO pattern interface class can be loaded and caches the answer in a
 * volatile field. wrap returns the key unchanged, and unwrap returns null.
 */
package app.garbetro;

import appeng.api.crafting.IPatternDetails;

/** GTO 检测：GTO 的并行样板接口能否加载（只查一次）。本环境没有 GTO，包装即原样返回。 */
final class GtoDetector {
    private static volatile Boolean available;

    private GtoDetector() {
    }

    static boolean isAvailable() {
        Boolean a = available;
        if (a == null) {
            // Two threads may both probe before the field is set; each performs the same lookup
            // and stores the same answer.
            try {
                Class.forName("com.gtolib.api.ae2.pattern.IParallelPatternDetails");
                a = true;
            } catch (Throwable t) {
                a = false;
            }
            available = a;
        }
        return a;
    }

    /** 没有 GTO 时即 key 本身。 */
    static IPatternDetails wrap(CraftTaskKey key) {
        return key;
    }

    /** 包装背后的 CraftTaskKey；不是包装时返回 null。 */
    static CraftTaskKey unwrap(IPatternDetails details) {
        return null;
    }
}
