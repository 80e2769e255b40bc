// Stand-in for AE2's KeyCounter (not the real class): amounts by key, on fastutil.
package appeng.api.stacks;

import java.util.Iterator;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;

/**
 * One insertion-ordered map; AE2's counter instead groups keys by their base resource.
 */
public final class KeyCounter implements Iterable<Object2LongMap.Entry<AEKey>> {
    private final Object2LongLinkedOpenHashMap<AEKey> map = new Object2LongLinkedOpenHashMap<>();

    public void add(AEKey key, long amount) {
        map.addTo(key, amount);
    }

    public void remove(AEKey key, long amount) {
        map.addTo(key, -amount);
    }

    public long get(AEKey key) {
        return map.getLong(key);
    }

    public void addAll(KeyCounter other) {
        for (Object2LongMap.Entry<AEKey> e : other) {
            add(e.getKey(), e.getLongValue());
        }
    }

    public void removeZeros() {
        map.object2LongEntrySet().removeIf(e -> e.getLongValue() == 0);
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Iterator<Object2LongMap.Entry<AEKey>> iterator() {
        return map.object2LongEntrySet().iterator();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
