// Stand-in for Forge 1.20.1's LazyOptional (not the real class).
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public boolean isPresent() {
        return supplier != null;
    }

    public Optional<T> resolve() {
        // The supplier runs on every call; Forge's resolves it once and caches the value.
        return supplier == null ? Optional.empty() : Optional.ofNullable(supplier.get());
    }
}
