/*
 * Exposes that class name through a static getter, passing it through Dagger's not-null check for
 * provided values.
 */
package com.britezo.ovia.viewmodel;

public abstract class MyQViewModelProvider implements dagger.internal.Factory<String> {
    public static String getViewModel() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(MyQViewModelName.getClassName());
    }
}
