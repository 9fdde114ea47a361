package app.delegate;

import kotlin.reflect.l_2;

public interface ReadWriteProperty extends ReadOnlyProperty {
    @Override
    Object getValue(Object obj, l_2 property);

    /**
     * value is the assigned value; getValue is redeclared unchanged from the parent.
     */
    void setValue(Object obj, l_2 property, Object value);
}
