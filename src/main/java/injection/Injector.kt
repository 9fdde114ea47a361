/*
 * Fills screen fields by hand from the application's component. Each inject call must run before
 * the screen uses those fields.
 */
package injection

import com.britezo.pregnancy.application.AppComponent
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.pregnancy.ui.fragment.ReportMiscarriageFragment
import com.britezo.ovia.ui.fragment.more.BaseMoreFragment
import trackers.FirebaseAnalyticsTracker

/**
 * Sets the fields of the older screens that inject themselves, from the application's component.
 */
object Injector {

    fun inject(fragment: ReportMiscarriageFragment) {
        val application = PregnancyApplication.getApplication()
        // generatedComponent() is cast to AppComponent; any other component type fails here with
        // ClassCastException.
        fragment.restService = (application.generatedComponent() as AppComponent).restService()
        // The tracker is created fresh on each call rather than taken from the component.
        fragment.firebaseAnalyticsTracker = FirebaseAnalyticsTracker(application)
    }

    fun inject(fragment: BaseMoreFragment) {
        val component = PregnancyApplication.getApplication().generatedComponent() as AppComponent
        fragment.restService = component.restService()
        fragment.appConfig = component.preferences()
        fragment.remoteConfig = component.remoteConfig()
    }
}
