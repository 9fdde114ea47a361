package com.dordevan.pregnancy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import adloader.AdLoaderService;
import app.main.AppDelegate;
import com.britezo.pregnancy.application.AppConfig;
import kotlin.jvm.functions.Function3;
import videoads.VideoAdPresenter;

/**
 * Static setters write straight into IntentFilterActivity fields, so those fields cannot be
 * private. Field names differ from the types: the AdLoaderService lands in sTrackingDelegate, the
 * home screen's intent factory in getMainActivityFragmentIntent.
 */
public abstract
class IntentFilterActivityMembersInjector {
  public static void injectFirstDependency(IntentFilterActivity instance, AdLoaderService firstDependency) {
    instance.sTrackingDelegate = firstDependency;
  }

  public static void injectSecondDependency(IntentFilterActivity instance, AppDelegate secondDependency) {
    instance.appDelegate = secondDependency;
  }

  public static void injectThirdDependency(IntentFilterActivity instance,
      AppConfig thirdDependency) {
    instance.config = thirdDependency;
  }

  public static void injectFourthDependency(IntentFilterActivity instance,
      Function3<Context, String, Bundle, Intent> fourthDependency) {
    instance.getMainActivityFragmentIntent = fourthDependency;
  }

  public static void injectFifthDependency(IntentFilterActivity instance,
      VideoAdPresenter fifthDependency) {
    instance.videoAdPresenter = fifthDependency;
  }
}
