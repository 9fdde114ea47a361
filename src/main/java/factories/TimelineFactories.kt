/*
 * Declares three single-method factory types that create the timeline's presenter, item presenter
 * and list adapter from their collaborators. As fun interfaces, each can be supplied as a lambda;
 * the object only groups them and holds no state.
 */
package factories

import com.britezo.ovia.timeline.mvp.TimelineActions
import com.britezo.ovia.timeline.util.InterstitialsController
import com.dordevan.pregnancy.ui.fragment.timeline.PregnancyTimelinePresenter
import com.dordevan.pregnancy.ui.fragment.timeline.TimelineListAdapter
import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelineFragmentPresenter
import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelineItemListener
import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelinePresenter
import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelineView

/**
 * What the pregnancy timeline screen is built from; the fragment's injector hands these in
 * (PregnancyTimelineFragment_MembersInjector).
 */
object TimelineFactories {
    fun interface PresenterFactory {
        /**
         * The interstitials controller is a parameter, so it must exist before the presenter is
         * created.
         */
        fun create(view: TimelineView, interstitialsController: InterstitialsController): TimelinePresenter
    }

    fun interface ItemPresenterFactory {
        fun create(view: TimelineActions): TimelineFragmentPresenter
    }

    fun interface AdapterFactory {
        /**
         * The adapter is built from both the presenter that connects to it and the listener for
         * item events.
         */
        fun create(
            adapterConnector: PregnancyTimelinePresenter,
            itemPresenter: TimelineItemListener
        ): TimelineListAdapter
    }
}
