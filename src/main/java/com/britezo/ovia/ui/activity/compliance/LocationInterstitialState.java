/*
 * Defines three view states for the location interstitial: ValuesSaved, StageLocation and
 * StageToggles. Each is a singleton with a private constructor and no fields, exposed as INSTANCE.
 * Two objects are equal exactly when they have the same class. Each hashCode is a fixed constant,
 * which keeps hashing in line with that type-only equality, so each state behaves as one value in
 * sets, maps and comparisons.
 */
package com.britezo.ovia.ui.activity.compliance;

import com.britezo.ovia.viewmodel.ViewState;

public interface LocationInterstitialState extends ViewState {

    /**
     * Holds no data, so every ValuesSaved compares equal to INSTANCE.
     */
    final class ValuesSaved implements LocationInterstitialState {
        public static final ValuesSaved INSTANCE = new ValuesSaved();

        private ValuesSaved() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof ValuesSaved;
        }

        @Override
        public int hashCode() {
            return 1339795727;
        }

        @Override
        public String toString() {
            return "ValuesSaved";
        }
    }

    /**
     * Like the other states, it is identified only by its type, so code that branches on state can
     * use instanceof or equals interchangeably.
     */
    final class StageLocation implements LocationInterstitialState {
        public static final StageLocation INSTANCE = new StageLocation();

        private StageLocation() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof StageLocation;
        }

        @Override
        public int hashCode() {
            return -997371683;
        }

        @Override
        public String toString() {
            return "StageLocation";
        }
    }

    /**
     * Equality and hashing follow the same rules as the two states above, so the three remain
     * distinct from one another.
     */
    final class StageToggles implements LocationInterstitialState {
        public static final StageToggles INSTANCE = new StageToggles();

        private StageToggles() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof StageToggles;
        }

        @Override
        public int hashCode() {
            return -825476745;
        }

        @Override
        public String toString() {
            return "StageToggles";
        }
    }
}
