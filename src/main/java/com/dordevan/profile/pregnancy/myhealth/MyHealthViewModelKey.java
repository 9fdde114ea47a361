package com.dordevan.profile.pregnancy.myhealth;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class MyHealthViewModelKey implements Factory<String> {
    public static String getKey() {
        // Throws if the provided name is null.
        return Preconditions.checkNotNullFromProvides(MyHealthViewModelClassName.getClassName());
    }
}
