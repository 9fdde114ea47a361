package com.dordevan.checklists.di;

import Q7.Preconditions;
import com.dordevan.checklists.ChecklistApi;
import okhttp3.OkHttpClient;

public abstract class ChecklistServiceProvider implements f8.a_2 {
  public static ChecklistApi provideChecklistService(OkHttpClient okHttpClient) {
    // Throws at provision time if the module returns null, instead of handing null to dependents.
    return (ChecklistApi) Preconditions.checkNotNullFromProvides(ChecklistModule.createChecklistService(okHttpClient));
  }
}
