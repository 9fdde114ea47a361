/*
 * Obtains the AwsPhotoUpload for injection by forwarding the supplied Context to
 * PregnancyApplicationModule.INSTANCE, with checkNotNull throwing when the module returns null.
 */
package com.britezo.pregnancy.di.application;

import android.content.Context;

import com.dordevan.awssdkwrapper.AwsPhotoUpload;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class AwsPhotoUploadFactory implements Factory {
  public static AwsPhotoUpload provideAwsPhotoUpload(Context context) {
    return (AwsPhotoUpload) Preconditions.checkNotNull(PregnancyApplicationModule.INSTANCE.getAwsPhotoUpload(context));
  }
}
