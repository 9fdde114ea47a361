package com.dordevan.profile.fertility;

import injection.ClassLookup;

import markers.HiltGeneratedMarker;

public abstract class FertilityProfileViewModelResolver implements HiltGeneratedMarker {
   public static String resolveViewModelClass() {
      // The result is cast back to String, so checkProvided must return a String here.
      return (String) ClassLookup.checkProvided(FertilityProfileViewModelName.getViewModelClassName());
   }
}
