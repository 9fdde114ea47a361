/*
 * Supplies ChecklistApi to Dagger by delegating to ChecklistModule, and fails at once through
 * Dagger's null check if the module returns null.
 */
package com.dordevan.checklists.di;

import dagger.internal.Preconditions;
import com.dordevan.checklists.ChecklistApi;
import okhttp3.OkHttpClient;

public abstract class ChecklistServiceProvider implements dagger.internal.Factory<ChecklistApi> {
  public static ChecklistApi provideChecklistService(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(ChecklistModule.createChecklistService(okHttpClient));
  }
}
