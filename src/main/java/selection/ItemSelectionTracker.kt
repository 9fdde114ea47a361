package selection

import analytics.Analytics
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

/** Reports which page of a timeline card's carousel is shown. */
object ItemSelectionTracker {
    @JvmStatic
    fun trackSelection(model: TimelineUiModel?, position: Int) {
        Analytics.logEventWithAttribute("TimelineCarouselPageShown", "page", position.toString())
    }
}
