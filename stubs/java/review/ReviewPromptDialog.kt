// Stand-in for the Google Play in-app review prompt (the Play review service is not part of this
// build): there is no store to rate the app in, so asking for a review shows nothing.
package review

import android.app.Activity

object ReviewPromptDialog {
    /** Would ask the Play store to show its rating sheet over [activity]; here there is none. */
    @JvmStatic
    fun promptReview(@Suppress("UNUSED_PARAMETER") activity: Activity) = Unit
}
