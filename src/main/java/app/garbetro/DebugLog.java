/*
 * Rate-limits debug messages per key using a concurrent map of last-granted times. claim lets a
 * key through at most once per 60-second window. activity clears all grants when more than 10
 * seconds have passed since the previous activity, so a new burst logs its first messages again.
 */
package app.garbetro;

import com.vallaria.VallaRia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 key 限流的调试日志：同一 key 在窗口期内至多放行一次；
 * 静默一段时间后再有活动（activity），各 key 重新放行，新一轮的首条日志照常输出。
 */
final class DebugLog {
    private static final long WINDOW_MILLIS = 60_000L;
    private static final long QUIET_MILLIS = 10_000L;
    private static final Map<String, Long> granted = new ConcurrentHashMap<>();
    private static volatile long lastActivity;

    private DebugLog() {
    }

    /** 标记本机正在工作；距上次活动超过静默期时清空限流记录。 */
    static void activity() {
        long now = System.currentTimeMillis();
        if (now - lastActivity > QUIET_MILLIS) {
            granted.clear();
        }
        lastActivity = now;
    }

    /** 窗口期内首次申请该 key 时返回 true。 */
    static boolean claim(String key) {
        long now = System.currentTimeMillis();
        // The one-element array lets the compute lambda report its decision, made atomically with
        // the map update, back to the caller.
        boolean[] ok = new boolean[1];
        granted.compute(key, (k, last) -> {
            ok[0] = last == null || now - last >= WINDOW_MILLIS;
            return ok[0] ? now : last;
        });
        return ok[0];
    }

    static void debug(String key, String fmt, Object... args) {
        // The debug level is checked first, so when debug logging is off the map is never touched.
        if (VallaRia.LOGGER.isDebugEnabled() && claim(key)) {
            VallaRia.LOGGER.debug(fmt, args);
        }
    }
}
