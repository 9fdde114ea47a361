/*
 * Static setters for an AddEntryFragment, each assigning one dependency directly to a field:
 * config, getFragmentIntent, photoUpload and restService. No argument is checked, so a null passes
 * straight into the field.
 */
package com.dordevan.pregnancy.ui.fragment.entries;

import com.dordevan.awssdkwrapper.AwsPhotoUpload;
import com.britezo.ovia.network.OviaRestService;

import content.BoxContent;

import com.britezo.pregnancy.application.AppConfig;

public abstract class AddEntryFragment_MembersInjector {
  public static void injectSettings(AddEntryFragment instance, AppConfig config) {
    // The method is named for settings, but it writes the config field.
    instance.config = config;
  }

  public static void injectGetFragmentIntent(AddEntryFragment instance, BoxContent fragmentIntent) {
    instance.getFragmentIntent = fragmentIntent;
  }

  public static void injectPhotoUpload(AddEntryFragment instance, AwsPhotoUpload photoUpload) {
    instance.photoUpload = photoUpload;
  }

  public static void injectRestService(AddEntryFragment instance, OviaRestService restService) {
    instance.restService = restService;
  }
}
