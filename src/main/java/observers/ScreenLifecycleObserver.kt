package observers

import analytics.Analytics
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.britezo.ovia.ui.fragment.ScreenNamed

/**
 * Logs a screen view each time a named screen it observes starts. (Written for the build:
 * NewLogPageFragment adds it to its lifecycle, the first commit does not hold it.)
 */
object ScreenLifecycleObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        (owner as? ScreenNamed)?.screenName?.let { Analytics.logScreen(it) }
    }
}
