package com.dordevan.cyvalor.viewmodel;

import Q7.b_2;
import f8.a_2;

public abstract class CyvaLorViewModelKey implements a_2 {
    public static String getKey() {
        // The result of b_2.c is cast to String. Any other type fails here.
        return (String) b_2.c(CyvaLorViewModelClassName.getClassName());
    }
}
