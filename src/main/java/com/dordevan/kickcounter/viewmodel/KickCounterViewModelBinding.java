/*
 * Returns the kick counter view model class name, and throws if that name is null.
 */
package com.dordevan.kickcounter.viewmodel;

public abstract class KickCounterViewModelBinding implements dagger.internal.Factory<String> {
    public static String resolve() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(KickCounterViewModelKey.className());
    }
}
