/*
 * Serves as the splash screen: it shows its layout and supplies the destinations that the base
 * splash class can launch. These are the main screen with the timeline, a lone welcome screen, or
 * a stack of welcome, login and email verification.
 */
package com.britezo.pregnancy.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.britezo.ovia.timeline.ui.TimelineFragmentFactory
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.WelcomeActivity
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.pregnancy.R

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseSplashActivity() {

    // Opens email verification with the welcome and login screens beneath it
    override fun startWithBackStack() {
        val intents = arrayOf(
            Intent(this, WelcomeActivity::class.java),
            Intent(this, LoginActivity::class.java),
            BaseFragmentHolderActivity.createFragmentIntent(
                this,
                "EmailIdentityVerificationFragment",
                EmailIdentityVerificationFragment.EmailVerificationCompanion.create(
                    true,
                    1
                )
            )
        )
        // Android starts the array in order, so the verification screen ends up on top and Back
        // leads to login, then welcome.
        startActivities(intents)
    }

    override fun skipToWelcome() {
        startActivity(Intent(this, WelcomeActivity::class.java))
        // Finishing the splash keeps Back on the welcome screen from returning to it.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    /**
     * The fragment name string is paired with arguments built by the timeline factory.
     */
    override fun createMainIntent(): Intent {
        return MainActivity.createIntent(
            this,
            "TimelineFragment",
            TimelineFragmentFactory.create(1)
        )
    }
}
