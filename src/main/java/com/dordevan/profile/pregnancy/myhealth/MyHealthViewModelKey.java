package com.dordevan.profile.pregnancy.myhealth;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class MyHealthViewModelKey implements Factory<String> {
    public static String getKey() {
        // The result of b_2.c is cast to String. Any other type fails here.
        return (String) Preconditions.checkNotNullFromProvides(MyHealthViewModelClassName.getClassName());
    }
}
