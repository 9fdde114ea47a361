/*
 * Computes a value from a supplier on the first get and caches it. A null result is not cached, so
 * the supplier runs again on each call.
 */
package app.lazy;

public abstract class LazyValue {
    private ValueSupplier source;
    private Object value;

    private LazyValue(ValueSupplier source, Object value) {
        this.source = source;
        this.value = value;
    }

    public static LazyValue and(ValueSupplier block) {
        return new LazyValue(block, null) {};
    }

    public final Object get() {
        if (value == null) {
            ValueSupplier block = this.source;
            if (block != null) {
                value = block.get();
            }
        }
        return value;
    }
}
