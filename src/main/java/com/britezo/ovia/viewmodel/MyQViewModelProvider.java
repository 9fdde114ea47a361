package com.britezo.ovia.viewmodel;

public abstract class MyQViewModelProvider implements dagger.internal.Factory<String> {
    public static String getViewModel() {
        // The cast throws ClassCastException if the call returns something other than a String.
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(MyQViewModelName.getClassName());
    }
}
