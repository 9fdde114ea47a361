package com.britezo.pregnancy.di.application;

import android.content.Context;

import com.dordevan.awssdkwrapper.AwsPhotoUpload;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class AwsPhotoUploadFactory implements HiltGeneratedMarker {
  /**
   * The Context is forwarded to the module, which builds the AwsPhotoUpload from it.
   */
  public static AwsPhotoUpload provideAwsPhotoUpload(Context context) {
    return (AwsPhotoUpload) ClassLookup.checkNotNull(PregnancyApplicationModule.INSTANCE.getAwsPhotoUpload(context));
  }
}
