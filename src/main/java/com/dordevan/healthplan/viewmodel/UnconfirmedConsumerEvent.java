/*
 * Marker view state with one shared INSTANCE; equality is by type, the hash is fixed, and it
 * prints as UnconfirmedConsumer.
 */
package com.dordevan.healthplan.viewmodel;

import com.britezo.ovia.viewmodel.ViewState;

public final class UnconfirmedConsumerEvent implements ViewState {
    public static final UnconfirmedConsumerEvent INSTANCE = new UnconfirmedConsumerEvent();

    private UnconfirmedConsumerEvent() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Null fails this instanceof check, so equals(null) returns false without throwing.
        if (!(obj instanceof UnconfirmedConsumerEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return -1071498693;
    }

    @Override
    public String toString() {
        return "UnconfirmedConsumer";
    }
}
