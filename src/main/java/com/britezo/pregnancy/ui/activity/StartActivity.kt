/*
 * Shows the welcome screen: a ViewPager carousel of slide images and captions with a radio-group
 * page indicator, plus login and try-it-now buttons. onCreate injects dependencies, wires the
 * carousel and buttons, and launches a coroutine that fetches the country code and saves it into
 * the preferences. That job is queued in pendingCalls and cancelled in onStop, which also saves
 * the config. Carousel statistics (hidden flag, page-change count, last slide reached) build up in
 * fields and are written to preferences before onboarding opens.
 */
package com.britezo.pregnancy.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioGroup

import androidx.viewpager.widget.ViewPager

import analytics.Analytics
import com.britezo.fonts.Font
import androidx.lifecycle.lifecycleScope
import app.main.AppPreferences
import com.britezo.ovia.application.BaseActivityDelegate
import com.britezo.ovia.application.BaseActivityDelegateImpl
import com.britezo.ovia.network.OviaRestService
import config.RemoteConfig
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.utils.SlideAdapter
import com.britezo.ovia.utils.ConfigStorage
import com.britezo.ovia.utils.UserUtils
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.LoginActivity
import com.dordevan.pregnancy.ui.activity.OnBoardingActivity

import dagger.android.AndroidInjection

import java.util.LinkedList
import java.util.Queue

import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StartActivity : BaseActivity() {

    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var config: AppPreferences

    @Inject
    lateinit var remoteConfig: RemoteConfig

    private var carouselHidden = false
    private var pageChangeCount = 0
    private var lastSlideReached = false

    /**
     * Coroutine jobs started by this screen. onStop removes and cancels each one.
     */
    private val pendingCalls: Queue<Job> = LinkedList()

    /**
     * Caption string ids, one per page. onPageSelected indexes this list by page position.
     */
    private val idRest: List<Int>
        get() = listOf(
            R.string.track_your_pregnancy,
            R.string.learn_about_babys_development,
            R.string.immediate_response_critical_health_alerts,
            R.string.get_ovations_for_being_super_mom
        )

    /**
     * Depends on carouselHidden at the moment it is read: four slides normally, only the first
     * slide when hidden. It is read in onCreate after carouselHidden has been loaded from remote
     * config.
     */
    private val slideImages: List<Int>
        get() {
            return if (!carouselHidden) listOf(
                R.drawable.login_slide_0,
                R.drawable.login_slide_1,
                R.drawable.login_slide_2,
                R.drawable.login_slide_3
            )
            else listOf(R.drawable.login_slide_0)
        }

    override fun onCreate(bundle: Bundle?) {
        // Fields must be injected first, because config is used on the next line.
        AndroidInjection.inject(this)
        config.initialize()
        super.onCreate(bundle)
        setContentView(R.layout.activity_start)
        // The three stats fields still hold their initial values here (false, 0, false), since
        // carouselHidden is only read from remote config on the next line.
        config.setWelcomeCarouselStats(carouselHidden, pageChangeCount, lastSlideReached)
        carouselHidden = remoteConfig.isWelcomeCarouselHidden()

        val slideIndicators = findViewById<RadioGroup>(R.id.slide_indicator)
        val slides = findViewById<ViewPager>(R.id.slides)
        val idRest = idRest
        slides.adapter = SlideAdapter(slideImages, idRest)
        slides.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Maps the page position to its indicator button, and reaching page 3 marks the
                // last slide as seen. Any other position gives 0 as the id passed to check.
                val newCheckedId = when (position) {
                    0 -> R.id.indicator_0
                    1 -> R.id.indicator_1
                    2 -> R.id.indicator_2
                    3 -> {
                        lastSlideReached = true
                        R.id.indicator_3
                    }
                    else -> 0
                }
                slideIndicators.check(newCheckedId)
                // Counts every selection, including revisits, so swiping 0 to 1 and back to 0
                // gives 2.
                pageChangeCount++

                slides.announceForAccessibility(getString(idRest[position]))
            }
        })

        // Login state is captured once here, and both click handlers use this snapshot instead of
        // checking again.
        val isLoggedIn: Boolean = UserUtils.isLoggedIn(this)
        val loginButton = findViewById<Button>(R.id.login)
        loginButton.typeface = Font.BOLD.get(this)
        // Clearing the transformation method shows the label text as written, without the button's
        // default all-caps transform.
        loginButton.transformationMethod = null
        loginButton.setOnClickListener { v ->
            onLoginClick(isLoggedIn, this@StartActivity, v)
        }

        val tryNowButton = findViewById<Button>(R.id.try_it_now)
        tryNowButton.transformationMethod = null
        tryNowButton.setOnClickListener { v ->
            onTryItNowClick(isLoggedIn, this@StartActivity, v)
        }

        val call = lifecycleScope.launch {
            // Any exception from getCountryCode, or a null result, ends the coroutine without
            // touching config.
            val result = runCatching { restService.getCountryCode() }.getOrNull() ?: return@launch
            config.setCountryCode(result)
            // Saves right away instead of waiting for the save in onStop.
            ConfigStorage.save(PregnancyApplication.getApplication(), this@StartActivity.config)
        }
        pendingCalls.add(call)

        // With a single slide, the indicator row is hidden.
        if (carouselHidden) {
            slideIndicators.visibility = View.GONE
        }
    }

    override fun createDelegate(): BaseActivityDelegate = BaseActivityDelegateImpl(this)

    /**
     * Replaces the stored intent so later getIntent calls return the newest one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        Analytics.logEvent("WelcomeView", "carousel_hidden", carouselHidden.toString())
    }

    override fun onStop() {
        // Cancels every queued job so a pending country-code fetch stops once the screen stops.
        while (!pendingCalls.isEmpty()) {
            pendingCalls.remove().cancel()
        }
        ConfigStorage.save(PregnancyApplication.getApplication(), config)
        super.onStop()
    }

    private fun onLoginClick(isLoggedIn: Boolean, activity: StartActivity, v: View): Unit {
        // Goes straight to the main screen only when the user is logged in and remote config
        // allows skipping login. Otherwise it opens LoginActivity with login_type 2.
        if (isLoggedIn && remoteConfig.isSkipLoginEnabled()) {
            UserUtils.startMainActivity(activity)
        } else {
            Intent(activity, LoginActivity::class.java).run {
                putExtra("login_type", 2)
                activity.startActivity(this)
            }
        }
    }

    private fun onTryItNowClick(isLoggedIn: Boolean, activity: StartActivity, v: View): Unit {
        if (isLoggedIn && remoteConfig.isSkipLoginEnabled()) {
            UserUtils.startMainActivity(activity)
        } else {
            // Stats are written only on this path, so preferences hold the user's swiping up to
            // the moment onboarding opens.
            config.setWelcomeCarouselStats(carouselHidden, pageChangeCount, lastSlideReached)
            Intent(activity, OnBoardingActivity::class.java).run {
                activity.startActivity(this)
            }
        }
    }
}
