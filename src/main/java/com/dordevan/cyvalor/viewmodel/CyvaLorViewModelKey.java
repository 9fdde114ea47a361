/*
 * Supplies the view model class name as a key, passing it through Dagger's non-null provides
 * check.
 */
package com.dordevan.cyvalor.viewmodel;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class CyvaLorViewModelKey implements Factory<String> {
    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(CyvaLorViewModelClassName.getClassName());
    }
}
