/*
 * Defines health conditions actions as a subtype of ErrorType. Its one case is SaveError, a
 * stateless singleton.
 */
package com.dordevan.profile.healthconditions;

import com.britezo.ovia.viewmodel.ErrorType;

public interface HealthConditionsAction extends ErrorType {
    public static final class SaveError implements HealthConditionsAction {
      /**
       * Shared instance built in the static block; callers must use it, since the constructor is
       * private.
       */
      public static final SaveError INSTANCE;

      private SaveError() {
      }

      @Override
      public int hashCode() {
         // A fixed value, which is valid because equals treats every SaveError as equal.
         return 87344382;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else {
            // Equality is by type alone, so any SaveError equals this one.
            return other instanceof SaveError;
         }
      }

      @Override
      public String toString() {
         return "SaveError";
      }

      static {
         SaveError instance = new SaveError();
         INSTANCE = instance;
      }
   }
}
