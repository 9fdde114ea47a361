package com.dordevan.ralrimex.remote;

import f8.a_2;

import retrofit2.Retrofit;

public final class RalriMexRestService_Factory implements a_2 {
  private final a_2 retrofitProvider;

  public RalriMexRestService_Factory(a_2 retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RalriMexRestService get() {
    // Each call fetches Retrofit again and builds a new service. A provider yielding another type
    // fails the cast.
    return newInstance((Retrofit) retrofitProvider.get());
  }

  public static RalriMexRestService_Factory create(a_2 retrofitProvider) {
    return new RalriMexRestService_Factory(retrofitProvider);
  }

  public static RalriMexRestService newInstance(Retrofit retrofit) {
    return new RalriMexRestService(retrofit);
  }
}
