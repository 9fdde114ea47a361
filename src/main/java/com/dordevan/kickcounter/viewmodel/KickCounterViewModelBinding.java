package com.dordevan.kickcounter.viewmodel;

public abstract class KickCounterViewModelBinding implements dagger.internal.Factory<String> {
    /**
     * Any non-String result from Preconditions.checkNotNullFromProvides throws ClassCastException at this cast.
     */
    public static String resolve() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(KickCounterViewModelKey.className());
    }
}
