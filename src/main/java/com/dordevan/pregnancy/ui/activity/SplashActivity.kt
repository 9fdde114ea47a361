/*
 * The launch screen: it shows its layout and supplies the targets for three hand-offs. These are
 * the main screen on the timeline, a welcome/login/verification stack for a user who needs setup,
 * and the welcome screen alone.
 */
package com.dordevan.pregnancy.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.britezo.ovia.timeline.ui.BaseTimelineFragment
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.WelcomeActivity
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.pregnancy.R

@SuppressLint("CustomSplashScreen")
class SplashActivity : InjectableSplashActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    /**
     * Opens the timeline with entry point 1, the app's launch (sign-up is 2, sign-in 3): the
     * timeline's first load and its interstitials follow it.
     */
    override fun createNextIntent(): Intent {
        return MainActivity.createIntent(
            this,
            "TimelineFragment",
            BaseTimelineFragment.createEntryPointBundle(1),
        )
    }
    /**
     * startActivities stacks the intents in array order, so backing out of email verification
     * (started with true and 1) returns to login and then to welcome.
     */
    override fun onUserRequiresSetup() {
        // welcome and login stay beneath the email verification screen
        startActivities(
            arrayOf(
                Intent(this, WelcomeActivity::class.java),
                Intent(this, LoginActivity::class.java),
                BaseFragmentHolderActivity.createIntentWithArguments(
                    this,
                    "EmailIdentityVerificationFragment",
                    EmailIdentityVerificationFragment.createArguments(
                        true,
                        1,
                    ),
                ),
            ),
        )
    }

    /**
     * finish removes the splash, so backing out of the welcome screen does not return to it.
     */
    override fun onDelayedStart() {
        startActivity(Intent(this, WelcomeActivity::class.java))
        finish()
    }
}
