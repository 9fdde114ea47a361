/*
 * Hosts the log page for a given date and tab, and opens another screen when the page asks to
 * finish. Instances are built through the companion, which stores the date and tab as fragment
 * arguments. The injected getFragmentIntent is called like a function with the activity, a screen
 * name and optional arguments, and it produces the Intent to start.
 */
package app.logpage2

import androidx.compose.runtime.internal.StabilityInferred
import com.dordevan.pregnancy.ui.fragment.calendar.PregnancyCalendarFragment
import com.britezo.ovia.ui.logpage.LogPageFragment
import app.logpage2.LogPageHostFragmentBase
import content.BoxContent
import java.util.Calendar
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class LogPageHostFragment : LogPageHostFragmentBase() {

    companion object {
        @JvmStatic
        fun newInstance() = createForDate()

        /**
         * Defaults to the current time and tab position -1; arguments come from
         * LogPageFragment.createArgs.
         */
        fun createForDate(date: Calendar = Calendar.getInstance(), tabPosition: Int = -1): LogPageHostFragment {
            return LogPageHostFragment().apply { arguments = LogPageFragment.createArgs(date, tabPosition) }
        }
    }

    @Inject
    lateinit var getFragmentIntent: BoxContent

    override fun getScreenName(): String = "LogPageFragment"

    override fun onFinishRequested(shouldOpenCalendar: Boolean) {
        startActivity(
            if (shouldOpenCalendar) {
                // The calendar receives the currently shown date in milliseconds, while the
                // timeline gets no arguments.
                getFragmentIntent(requireActivity(), "CalendarFragment", PregnancyCalendarFragment.createArguments(currentDate.timeInMillis))
            } else {
                getFragmentIntent(requireActivity(), "TimelineFragment", null)
            }
        )
    }
}
