/*
 * Email settings events, which are also BaseErrorType values. SaveError is exposed as one shared
 * instance through a private constructor.
 */
package com.britezo.ovia.ui.fragment.settings.email;

import com.britezo.ovia.viewmodel.BaseErrorType;

public interface EmailSettingsEvent extends BaseErrorType {
    final class SaveError implements EmailSettingsEvent {
        public static final SaveError instance = new SaveError();

        private SaveError() {
            // no instances
        }

        /**
         * Every SaveError equals every other, so hashCode returns a fixed constant to stay
         * consistent with equals.
         */
        @Override
        public boolean equals(Object other) {
            return this == other || other instanceof SaveError;
        }

        @Override
        public int hashCode() {
            return 1049735036;
        }

        @Override
        public String toString() {
            return "SaveError";
        }
    }
}
