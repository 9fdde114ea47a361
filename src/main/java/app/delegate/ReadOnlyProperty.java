package app.delegate;

import kotlin.reflect.l_2;

public interface ReadOnlyProperty {
    /**
     * property describes the delegated property being read; obj is its receiver.
     */
    Object getValue(Object obj, l_2 property);
}
