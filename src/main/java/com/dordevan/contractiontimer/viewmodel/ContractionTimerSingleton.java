/*
 * Provides a single shared, stateless object that serves as both a DialogsBase and a ViewState.
 */
package com.dordevan.contractiontimer.viewmodel;

import com.britezo.ovia.viewmodel.DialogsBase;
import com.britezo.ovia.viewmodel.ViewState;

public final class ContractionTimerSingleton implements DialogsBase, ViewState {
    public static final ContractionTimerSingleton INSTANCE = new ContractionTimerSingleton();

    /**
     * The private constructor leaves INSTANCE as the one object of this class.
     */
    private ContractionTimerSingleton() {}
}
