/*
 * Writes injected values into two fields of a MyCycleFragment. A BoxContent goes into
 * stateObserver and a two-argument function into resultCallback, each stored as passed.
 */
package com.dordevan.profile.fertility.mycycle;

import kotlin.jvm.functions.Function2;

import content.BoxContent;

public abstract class MyCycleFragmentSetters {
   public static void setStateObserver(MyCycleFragment owner,
         BoxContent value) {
      owner.stateObserver = value;
   }

   public static void setResultCallback(MyCycleFragment owner,
         Function2 value) {
      owner.resultCallback = value;
   }
}
