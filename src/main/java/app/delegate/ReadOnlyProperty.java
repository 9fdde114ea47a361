/*
 * Delegate contract that returns a property's value for a given owner object.
 */
package app.delegate;

import kotlin.reflect.KProperty;

public interface ReadOnlyProperty {
    Object getValue(Object obj, KProperty<?> property);
}
