/*
 * Keeps two independent Bucket counters, one for items and one for fluids, behind pass-through add
 * and remove calls. Each Bucket caps how many different ids it holds and how much any one id may
 * reach. With simulate set, a call reports the amount it would move without changing anything.
 */
package app.garbetro;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** 种子池：物品与流体各自按 id 记数量，种类数与单 id 上限受限。 */
final class SeedStore {
    private final Bucket items;
    private final Bucket fluids;

    SeedStore(int itemKinds, long itemMax, int fluidKinds, long fluidMax) {
        this.items = new Bucket(itemKinds, itemMax);
        this.fluids = new Bucket(fluidKinds, fluidMax);
    }

    /** 只读的实时视图；调用方删除前须先复制 key。 */
    Map<String, Long> itemSeeds() {
        return items.view;
    }

    Map<String, Long> fluidSeeds() {
        return fluids.view;
    }

    long addItem(String id, long amount, boolean simulate) {
        return items.add(id, amount, simulate);
    }

    long addFluid(String id, long amount, boolean simulate) {
        return fluids.add(id, amount, simulate);
    }

    long removeItem(String id, long amount, boolean simulate) {
        return items.remove(id, amount, simulate);
    }

    long removeFluid(String id, long amount, boolean simulate) {
        return fluids.remove(id, amount, simulate);
    }

    private static final class Bucket {
        private final Map<String, Long> amounts = new LinkedHashMap<>();
        /**
         * It wraps the same map, so it reflects every later change.
         */
        private final Map<String, Long> view = Collections.unmodifiableMap(amounts);
        private final int kinds;
        private final long max;

        Bucket(int kinds, long max) {
            this.kinds = kinds;
            this.max = max;
        }

        long add(String id, long amount, boolean simulate) {
            long have = amounts.getOrDefault(id, 0L);
            // An id already held can still be topped up when every kind slot is in use; only a new
            // id is refused. For example, with kinds 2 holding a and b, adding c returns 0.
            if (id == null || amount <= 0 || (have == 0 && amounts.size() >= kinds)) {
                return 0L;
            }
            // Example: with max 64 and have 60, asking for 10 moves 4. The clamp below turns a
            // negative room into 0.
            long moved = Math.min(amount, max - have);
            if (!simulate && moved > 0) {
                amounts.put(id, have + moved);
            }
            return Math.max(0L, moved);
        }

        long remove(String id, long amount, boolean simulate) {
            long have = amounts.getOrDefault(id, 0L);
            // A negative request moves nothing, and asking for more than is held takes only what
            // is there; for example, have 5 and ask 8 gives 5.
            long moved = Math.min(Math.max(0L, amount), have);
            if (!simulate && moved > 0) {
                // Removing an emptied id frees its kind slot for a new id.
                if (have - moved == 0) {
                    amounts.remove(id);
                } else {
                    amounts.put(id, have - moved);
                }
            }
            return moved;
        }
    }
}
