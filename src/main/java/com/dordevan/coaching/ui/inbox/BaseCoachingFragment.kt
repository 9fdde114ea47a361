package com.dordevan.coaching.ui.inbox

import analytics.Analytics
import androidx.fragment.app.Fragment

/**
 * Base of the coaching inbox screen: a fragment that names itself for analytics and logs that
 * name each time it resumes.
 */
abstract class BaseCoachingFragment : Fragment() {

    abstract val screenName: String

    override fun onResume() {
        super.onResume()
        Analytics.logActivity(requireActivity(), screenName)
    }
}
