/*
 * Extends the read-only delegate contract with a setter that takes the owner, the property and the
 * new value.
 */
package app.delegate;

import kotlin.reflect.KProperty;

public interface ReadWriteProperty extends ReadOnlyProperty {
    @Override
    Object getValue(Object obj, KProperty<?> property);

    void setValue(Object obj, KProperty<?> property, Object value);
}
