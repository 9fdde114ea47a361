package com.dordevan.profile.fertility.mycycle;

import injection.ClassLookup;

import markers.HiltGeneratedMarker;

public abstract class MyCycleViewModelResolver implements HiltGeneratedMarker {
   public static String resolveViewModelClass() {
      // The result is cast back to String, so checkProvided must return a String here.
      return (String) ClassLookup.checkProvided(MyCycleViewModelName.getViewModelClassName());
    }
}
