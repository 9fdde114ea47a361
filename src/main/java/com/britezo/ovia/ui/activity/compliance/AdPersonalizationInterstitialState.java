/*
 * Defines two view states for the ad personalization interstitial, ShowContent and ValuesSaved,
 * each a data-free singleton reached through INSTANCE. Since neither holds any data, equality
 * depends only on the class, and each hashCode returns a fixed constant so equal objects hash
 * alike.
 */
package com.britezo.ovia.ui.activity.compliance;

import com.britezo.ovia.viewmodel.ViewState;

public interface AdPersonalizationInterstitialState extends ViewState {

    final class ShowContent implements AdPersonalizationInterstitialState {
        /**
         * The private constructor means code outside the class can only obtain this value through
         * INSTANCE.
         */
        public static final ShowContent INSTANCE = new ShowContent();

        private ShowContent() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof ShowContent;
        }

        @Override
        public int hashCode() {
            return 1487207914;
        }

        @Override
        public String toString() {
            return "ShowContent";
        }
    }

    /**
     * Follows the same singleton pattern as ShowContent and differs from it only by type.
     */
    final class ValuesSaved implements AdPersonalizationInterstitialState {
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
            return -391923277;
        }

        @Override
        public String toString() {
            return "ValuesSaved";
        }
    }
}
