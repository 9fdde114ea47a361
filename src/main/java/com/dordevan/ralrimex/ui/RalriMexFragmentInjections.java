/*
 * Static setters that write the ad loader service and app preferences straight into a
 * BaseRalriMexFragment's fields. Each method sets one field.
 */
package com.dordevan.ralrimex.ui;

import app.main.AppPreferences;

import adloader.AdLoaderService;

public abstract class RalriMexFragmentInjections {
    public static void injectAdLoaderService(BaseRalriMexFragment fragment, AdLoaderService service) {
        fragment.adLoaderService = service;
    }

    public static void injectAppPreferences(BaseRalriMexFragment fragment, AppPreferences service) {
        fragment.appPreferences = service;
    }
}
