/*
 * Static helpers that each write one value straight into a field of the given BaseProfileFragment,
 * with no checks. The field written is the one in the method body, which may not match the
 * setter's name. Function values, null included, are stored as passed.
 */
package com.dordevan.profile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class BaseProfileFragmentSetters {
   public static void setDefaultStepIndex(BaseProfileFragment owner, int value) {
      // The int lands in cardPaddingDp.
      owner.cardPaddingDp = value;
   }

   public static void setErrorState(BaseProfileFragment owner, String value) {
      // The string is kept in healthConditionsLabel.
      owner.healthConditionsLabel = value;
   }

   public static void setOnLaunchHealthPlan(BaseProfileFragment owner,
         Function1 value) {
      // This Function1 goes to launchDoctorProvider; launchCallback is written only by
      // setLaunchCallback.
      owner.launchDoctorProvider = value;
   }

   public static void setOnRequestCodeChange(BaseProfileFragment owner,
         Function2 value) {
      // The two-argument function is stored in launchHealthPlan, not in resultCallback.
      owner.launchHealthPlan = value;
   }

   public static void setLaunchCallback(BaseProfileFragment owner,
         Function1 value) {
      owner.launchCallback = value;
   }

   public static void setResultCallback(BaseProfileFragment owner,
         Function2 value) {
      owner.resultCallback = value;
   }

   public static void setUserDob(BaseProfileFragment owner, int value) {
      // The int is stored in partnerId.
      owner.partnerId = value;
   }
}
