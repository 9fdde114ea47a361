/*
 * Runs the welcome screen, which shows a pager of slides that advances itself every three seconds
 * and buttons that lead to the try-it, invitation or login screens. onCreate logs out, queues a
 * country fetch, builds the layout, wires the buttons and pager, then asks the REST service for a
 * country code. Auto-swipe is one coroutine job: each page selection cancels it and starts a new
 * delayed step, and the page change that step makes selects again, so the loop keeps itself going.
 * onStart and onStop attach and detach the callback; once auto-swipe is switched off it stays off.
 */
package com.britezo.ovia.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.main.AppPreferences
import app.main.BaseApplication
import app.spans.SpanUtils
import databinding.ActivityWelcomeBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.britezo.ovia.model.WelcomeActivityData
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.services.FetchCountriesWorker
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.DeviceSecurity
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.ovia.utils.error.ErrorUtils
import javax.inject.Inject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import res.R
import timber.log.Timber
import time.AccessibilityChecks
import com.squareup.phrase.Phrase
import analytics.Analytics
import kotlin.coroutines.CoroutineContext

class WelcomeActivity : WelcomeComponentBase(), NetworkingDelegate {

    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var config: AppPreferences

    private lateinit var swipeToNextSlide: Job

    /**
     * Registered in onStart and removed in onStop, so it only reacts while the activity is
     * visible.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // Announces the settled slide for screen readers
                val position = binding.viewPager.currentItem
                // Reads the spoken text from the same slide list that feeds the adapter, so the
                // position must index into data.welcomeSlides.
                binding.tabLayout.announceForAccessibility(
                    data.welcomeSlides[position].title.toString() + ". " +
                            data.welcomeSlides[position].imageDescription
                )
            }
        }

        // Any selection, whether from a user swipe or from setNextSlide itself, resets the
        // three-second timer.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (autoSwipeEnabled) {
                cancelSwipeJob()
                // The new job replaces the old reference; cancelSwipeJob only ever cancels the
                // most recent one.
                swipeToNextSlide = lifecycleScope.launch { setNextSlide() }
            }
        }
    }

    /**
     * Kept as a field so onStop can tell whether the country code request is still running.
     */
    private var countryCode: Deferred<String?>? = null

    @Inject
    lateinit var data: WelcomeActivityData

    lateinit var adapter: WelcomeSlideAdapter

    /**
     * Does nothing, so loading state has no visible effect on this screen.
     */
    override fun setLoading(enabled: Boolean) {

    }

    /**
     * Coroutines launched from this activity use lifecycleScope, so they are cancelled when the
     * activity is destroyed.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext

    private var _binding: ActivityWelcomeBinding? = null
    /**
     * Throws if read before inflation in onCreate or after onDestroy clears _binding.
     */
    private val binding get() = _binding!!

    /**
     * Starts true and is only ever set to false, so once auto-swipe stops it never resumes for
     * this activity instance.
     */
    private var autoSwipeEnabled = true

    private fun navigateTo(intent: Intent) {
        // On a device flagged as unsecured, a warning is shown instead and neither the analytics
        // event nor the navigation happens.
        if (DeviceSecurity.isDeviceUnsecured(this)) {
            DeviceSecurity.showRootWarning(this)
        } else {
            Analytics.logScreen("SuccessfulWelcomeScreen")
            startActivity(intent)
        }
    }

    // Moves to the next slide after a pause, wrapping around to the first one
    private suspend fun setNextSlide() {
        delay(DateUtils.SECOND_IN_MILLIS * 3)
        val newPosition = binding.viewPager.currentItem + 1
        // With four slides, advancing from position 3 gives 4, which equals itemCount, so the
        // pager wraps back to 0.
        if (newPosition == adapter.itemCount) {
            binding.viewPager.setCurrentItem(0, true)
        } else {
            binding.viewPager.setCurrentItem(newPosition, true)
        }
    }

    override fun onError(e: Exception) {
        Timber.d(e)
        ExceptionReporter.report(e)
        ErrorUtils.showErrorDialog(this, supportFragmentManager)
    }

    private fun setUpButtons() {
        binding.tryItNowButton.setOnClickListener(this::onTryItNowClicked)
        if (data.shouldDisplaySecondaryButton) {
            binding.invitationButton.visibility = View.VISIBLE
            binding.invitationButton.setOnClickListener(this::onInvitationClicked)
        }
        if (data.shouldDisplayLoginButton) {
            // This branch shows the description text with the brand and pregnancy words in bold,
            // and shows a separate login button.
            binding.loginPromptText.visibility = View.GONE
            binding.descriptionText.visibility = View.VISIBLE

            binding.loginButton.visibility = View.VISIBLE
            val clicableTexts = listOf(getString(R.string.welcome_bold_brand), getString(R.string.welcome_bold_pregnancy))
            val text = Phrase.from(resources, R.string.welcome_description)
                .put("bold_ovia", getString(R.string.welcome_bold_brand))
                .put("bold_pregnancy", getString(R.string.welcome_bold_pregnancy))
                .format()
                .toString()
            binding.descriptionText.text = SpanUtils.createBoldWordsSpan(this, text, clicableTexts)
            binding.loginButton.setOnClickListener { onLoginClicked(it) }
        } else {
            val resId = ThemeUtils.resolveResourceId(this, R.attr.welcomeLoginMessage)
            val clickableText = getText(R.string.already_have_an_account)

            // The message comes from a theme attribute, so its wording can differ per theme; the
            // clickable_text key is filled in before the span is built.
            val message = Phrase.from(getText(resId))
                .put("clickable_text", "[click]")
                .format()
                .toString()

            // Place the top section directly above the bottom section
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.root)
            // Without the login button the layout is re-anchored so the two sections sit directly
            // against each other.
            constraintSet.connect(R.id.welcome_top_section, ConstraintSet.BOTTOM, R.id.welcome_bottom_section, ConstraintSet.TOP)
            constraintSet.applyTo(binding.root)
            binding.loginPromptText.movementMethod = LinkMovementMethod.getInstance()
            binding.loginPromptText.text = AppUtils.createClickableSpan(this, message, clickableText as String, {
                Analytics.logScreen("WelcomeLogInTapped")
                navigateTo(data.loginIntent)

            }, false, true)
        }
    }

    private fun onTryItNowClicked(view: View) {
        Analytics.logScreen("WelcomeTryItNowTapped")
        navigateTo(data.tryItIntent)
    }

    private fun onInvitationClicked(view: View) {
        // Throws IllegalStateException when no invitation intent exists; the button is only made
        // visible when shouldDisplaySecondaryButton is true.
        val invitationIntent = data.invitationIntent ?: error("Need an invitation intent")
        navigateTo(invitationIntent)
    }

    private fun onLoginClicked(view: View) {
        Analytics.logScreen("WelcomeLogInTapped")
        navigateTo(data.loginIntent)
    }

    private fun setUpViewPager() {
        // The adapter is given disableAutoSwipe as a callback, so the adapter decides when
        // auto-swipe stops for good.
        adapter = WelcomeSlideAdapter(data.welcomeSlides) { disableAutoSwipe() }
        binding.viewPager.adapter = adapter
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            setTabContentDescription(tab, position)
        }.attach()
    }

    private fun setTabContentDescription(tab: TabLayout.Tab, position: Int) {
        // Tab positions are zero-based, so the first tab (position 0) is described as slide 1.
        tab.contentDescription = Phrase.from(resources, R.string.welcome_next_slide)
            .put("position", position + 1)
            .format().toString()
    }

    private fun disableAutoSwipe() {
        // The cancel must happen before the flag is cleared, because cancelSwipeJob does nothing
        // once autoSwipeEnabled is false.
        cancelSwipeJob()
        autoSwipeEnabled = false
    }

    private fun cancelSwipeJob() {
        if (autoSwipeEnabled) {
            // Guards against a stop that happens before any page selection has ever created the
            // job.
            if (::swipeToNextSlide.isInitialized) {
                swipeToNextSlide.cancel()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every creation of this screen logs out the stored user session first.
        config.logOut()
        FetchCountriesWorker.enqueue(this)
        // The binding must exist before setUpButtons and setUpViewPager, since both read views
        // through it.
        _binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpButtons()
        setUpViewPager()

        launch {
            countryCode = async { restService.getCountryCode() }
            val code = countryCode?.await()
            // A null or empty response leaves the stored country code unchanged and skips user
            // identification and SIM country detection.
            if (!code.isNullOrEmpty()) {
                config.userCountryCode = code
                BaseApplication.getInstance().identifyPinpointUser(null)
                AppUtils.detectSimCountry(applicationContext, config)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls return the newest one.
        setIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        // With accessibility services on, auto-swipe is turned off before the callback is
        // registered, so slides only move on user action.
        if (AccessibilityChecks.isAccessibilityEnabled(this)) {
            autoSwipeEnabled = false
        }
        // When a previous stop cancelled the timer, this restarts it for the current page; on the
        // first start the job is not yet initialized, so this step is skipped.
        if (autoSwipeEnabled && ::swipeToNextSlide.isInitialized) {
            pageChangeCallback.onPageSelected(binding.viewPager.currentItem)
        }
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onStop() {
        super.onStop()
        cancelSwipeJob()
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        // When the country code request is still running at stop time, the SIM-based country
        // detection runs instead of waiting for the response.
        if (countryCode?.isActive == true) {
            AppUtils.detectSimCountry(applicationContext, config)
        }
    }

    companion object
}
