/*
 * Memoizes the first non-null value from a ValueProvider, using double-checked locking on a
 * volatile field. If the provider returns null, the next call asks it again.
 */
package pelveza;

import dagger.hilt.internal.GeneratedComponentManager;

public final class SingletonHolder implements GeneratedComponentManager<Object> {

    private final ValueProvider provider;
    private volatile Object value;
    private final Object lock = new Object();

    public SingletonHolder(ValueProvider provider) {
        this.provider = provider;
    }

    @Override
    public Object generatedComponent() {
        if (this.value == null) {
            synchronized (this.lock) {
                if (this.value == null) {
                    this.value = this.provider.get();
                }
            }
        }

        return this.value;
    }
}
