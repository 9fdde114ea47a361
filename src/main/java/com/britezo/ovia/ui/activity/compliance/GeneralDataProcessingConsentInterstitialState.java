/*
 * Defines two view states for the general data processing consent interstitial, ShowContent and
 * Success, each a singleton with no fields. Equality is decided by class alone. Each hashCode is a
 * fixed constant, which is consistent with that equality because equal objects always share a
 * class.
 */
package com.britezo.ovia.ui.activity.compliance;

import com.britezo.ovia.viewmodel.ViewState;

public interface GeneralDataProcessingConsentInterstitialState extends ViewState {

    final class ShowContent implements GeneralDataProcessingConsentInterstitialState {
        /**
         * The constructor is private, so callers compare against or emit this INSTANCE rather than
         * building new objects.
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
            return 1504059910;
        }

        @Override
        public String toString() {
            return "ShowContent";
        }
    }

    final class Success implements GeneralDataProcessingConsentInterstitialState {
        /**
         * Follows the same pattern as ShowContent, so an instanceof check and a comparison with
         * INSTANCE give the same answer.
         */
        public static final Success INSTANCE = new Success();

        private Success() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof Success;
        }

        @Override
        public int hashCode() {
            return -1628140467;
        }

        @Override
        public String toString() {
            return "Success";
        }
    }
}
