package com.dordevan.minuteclinic

import com.britezo.pregnancy.application.AppComponent
import com.dordevan.minuteclinic.datasource.CvsRestService
import com.dordevan.minuteclinic.datasource.MinuteClinicDataSource

/**
 * What MinuteClinicActivity's injection provides (written for the build): a presenter for the
 * activity over a data source of the app's services and the clinic service.
 */
object MinuteClinicModule {
    fun inject(activity: MinuteClinicActivity, component: AppComponent) {
        val dataSource = MinuteClinicDataSource(
            component.restService(),
            CvsRestService(component.retrofit()),
            component.preferences(),
            component.remoteConfig(),
        )
        activity.presenter = MinuteClinicPresenter(dataSource, activity)
    }
}
