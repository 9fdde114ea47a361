/*
 * Contract for an object that fills all of a MyQFragment's dependencies in one inject call.
 */
package com.britezo.ovia.ui.fragment;

public interface MyQFragmentInjector {

    void inject(MyQFragment fragment);
}
