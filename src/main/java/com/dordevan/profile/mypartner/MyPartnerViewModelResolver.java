package com.dordevan.profile.mypartner;

import Q7.b_2;

import f8.a_2;

/**
 * Provides the key of the view model.
 */
public abstract class MyPartnerViewModelResolver implements a_2 {
    /** Key of the view model, built from its class name. */
    public static String getViewModelKey() {
        // Derived from the class name string, so both must change together.
        return b_2.c(MyPartnerViewModelName.getViewModelClassName());
    }
}
