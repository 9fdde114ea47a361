/*
 * Supplies a callback that does nothing; the preferences passed in are never read.
 */
package com.britezo.pregnancy.di

import app.main.AppPreferences

class ProfileViewModelModule {

    fun provideGetFentaViaMethod(config: AppPreferences): () -> Unit = { }

}
