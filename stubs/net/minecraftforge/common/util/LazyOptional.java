// Stand-in for Forge 47: an optional resolved on first use.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<?> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;
    private LazyOptional(Supplier<T> supplier) { this.supplier = supplier; }
    public static <T> LazyOptional<T> of(Supplier<T> supplier) { return new LazyOptional<>(supplier); }
    @SuppressWarnings("unchecked") public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }
    @SuppressWarnings("unchecked") public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }
    public boolean isPresent() { return supplier != null; }
    /**
     * Calls the supplier on every use, unlike Forge, which resolves it once and caches the value.
     */
    public void ifPresent(Consumer<? super T> action) { if (supplier != null) action.accept(supplier.get()); }
    public T orElse(T other) { return supplier != null ? supplier.get() : other; }
}
