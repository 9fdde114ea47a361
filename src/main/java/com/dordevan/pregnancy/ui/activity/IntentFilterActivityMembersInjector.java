package com.dordevan.pregnancy.ui.activity;

import ads.AdLoaderService;
import content.BoxContent;
import core.AppConfiguration;
import core.AppDelegate;
import video.VideoAdPresenter;

/**
 * Static setters write straight into IntentFilterActivity fields, so those fields cannot be
 * private. Field names differ from the types: the AdLoaderService lands in trackingDelegate, the
 * BoxContent in mainActivityFragmentIntentFactory.
 */
public abstract
class IntentFilterActivityMembersInjector {
  public static void injectFirstDependency(IntentFilterActivity instance, AdLoaderService firstDependency) {
    instance.trackingDelegate = firstDependency;
  }

  public static void injectSecondDependency(IntentFilterActivity instance, AppDelegate secondDependency) {
    instance.appDelegate = secondDependency;
  }

  public static void injectThirdDependency(IntentFilterActivity instance,
      AppConfiguration thirdDependency) {
    instance.config = thirdDependency;
  }

  public static void injectFourthDependency(IntentFilterActivity instance,
      BoxContent fourthDependency) {
    instance.mainActivityFragmentIntentFactory = fourthDependency;
  }

  public static void injectFifthDependency(IntentFilterActivity instance,
      VideoAdPresenter fifthDependency) {
    instance.videoAdPresenter = fifthDependency;
  }
}
