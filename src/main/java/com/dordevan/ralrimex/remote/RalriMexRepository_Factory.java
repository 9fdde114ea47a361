package com.dordevan.ralrimex.remote;

import f8.a_2;

public final class RalriMexRepository_Factory implements a_2 {
  private final a_2 restServiceProvider;

  public RalriMexRepository_Factory(a_2 restServiceProvider) {
    this.restServiceProvider = restServiceProvider;
  }

  @Override
  public RalriMexRepository get() {
    // Each call fetches the service again and builds a new repository. A provider yielding another
    // type fails the cast.
    return newInstance((RalriMexRestService) restServiceProvider.get());
  }

  public static RalriMexRepository_Factory create(
      a_2 restServiceProvider) {
    return new RalriMexRepository_Factory(restServiceProvider);
  }

  public static RalriMexRepository newInstance(RalriMexRestService restService) {
    return new RalriMexRepository(restService);
  }
}
