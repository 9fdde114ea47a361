package com.britezo.ovia.viewmodel;

public abstract class MyQViewModelProvider implements f8.a_2 {
    public static String getViewModel() {
        // The cast throws ClassCastException if the call returns something other than a String.
        return (String) Q7.b_2.c(MyQViewModelName.getClassName());
    }
}
