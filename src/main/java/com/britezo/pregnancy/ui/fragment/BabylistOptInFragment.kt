/*
 * Shows a Babylist opt-in choice of three radio buttons, records the picked preference, and on
 * Continue logs it to Analytics and sends it as a profile property through CalendarService. If the
 * update succeeds, a redirect with actorType 4 is pinged first. OPT_IN then switches to the
 * confirmation views, while the other choices finish the activity. If it fails, the error view is
 * shown. The notYetSubmitted flag is shared by the Continue handler and the back-press callback,
 * so both behave differently once a submission has started. Every view field is bound in
 * onViewCreated, so no handler may run before it.
 */
package com.britezo.pregnancy.ui.fragment

import android.animation.LayoutTransition
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.britezo.fonts.Font
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.ui.view.EmptyContentHolderView
import com.britezo.ovia.utils.error.ErrorUtils
import api.CalendarService
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber
import analytics.Analytics
import spans.IconSpan
import spans.SpanUtils
import snackbar.Snackbars
import text.MessageFormatter
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.ovia.utils.ErrorReporter
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.pregnancy.R

class BabylistOptInFragment : BaseFragment(), NetworkingDelegate {

    /**
     * Parent job for coroutineContext; every coroutine started from this fragment's scope is a
     * child of it.
     */
    private val job = Job()

    @Inject
    lateinit var restService: CalendarService

    /**
     * Starts as OPT_IN, but Continue only submits once some radio button is checked, so the
     * default is never sent unchosen.
     */
    private var selectedPref: BabylistPref = BabylistPref.OPT_IN

    /**
     * Cleared at the start of the first submission. After that, Continue finishes the activity
     * instead of resending, and back press sends the opt-out value.
     */
    private var notYetSubmitted = true

    private lateinit var optInViews: Group
    private lateinit var confirmationViews: Group
    private lateinit var progressView: LinearLayout
    private lateinit var errorView: EmptyContentHolderView
    private lateinit var yesCheckbox: RadioButton
    private lateinit var noCheckbox: RadioButton
    private lateinit var alreadyHaveCheckbox: RadioButton
    private lateinit var continueBtn: Button

    /**
     * Only a checked event updates the preference; unchecked events are ignored, so the most
     * recent checked button wins.
     */
    private fun updatePref(selected: Boolean, pref: BabylistPref) {
        if (selected) {
            selectedPref = pref
        }
    }

    private fun onYesChecked(buttonView: CompoundButton, isChecked: Boolean) {
        updatePref(isChecked, BabylistPref.OPT_IN)
    }

    private fun onNoChecked(buttonView: CompoundButton, isChecked: Boolean) {
        updatePref(isChecked, BabylistPref.OPT_OUT)
    }

    private fun onAlreadyHaveChecked(buttonView: CompoundButton, isChecked: Boolean) {
        updatePref(isChecked, BabylistPref.EXISTING_USER)
    }

    /**
     * With no option checked, this shows a snackbar and sends nothing. The flag flips before the
     * request launches, so a second tap during or after the request finishes the activity rather
     * than submitting twice.
     */
    private fun onContinueClicked(view: View, continueBtn: View) {
        if (yesCheckbox.isChecked || noCheckbox.isChecked || alreadyHaveCheckbox.isChecked) {
            if (notYetSubmitted) {
                notYetSubmitted = false
                Analytics.logEvent("BabylistDisplayed", "selection", selectedPref.analyticValue)
                (this@BabylistOptInFragment.continueBtn.parent as ViewGroup).layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING)
                launchNetworkRequest {
                    val updatable = UpdatableBuilder.Builder()
                        .addTimestampKeyValueProperty("277", "1", selectedPref.propertyValue, false)
                        .build(true)
                    val updateProfileVM = restService.updateDataCoroutine(updatable)
                    if (updateProfileVM.isSuccess) {
                        // Only the first entry of propertiesStatus is checked for a redirect.
                        val redirect = updateProfileVM.propertiesStatus.first().redirect
                        if (redirect != null && redirect.actorType == 4) {
                            NetworkUtils.pingUrl(PregnancyApplication.getInstance().getNetworkClient(), redirect.actorName)
                        }
                        if (selectedPref == BabylistPref.OPT_IN) {
                            showConfirmationViews()
                        } else {
                            activity?.finish()
                        }
                    } else {
                        showErrorView()
                    }
                }
            } else {
                activity?.finish()
            }
        } else {
            Snackbars.make(view, R.string.select_an_option, 0).show()
        }
    }

    /**
     * Hides the progress view and fills the error holder with a generic error built from its own
     * context.
     */
    private fun showErrorView() {
        progressView.visibility = View.GONE
        errorView.setError(ErrorUtils.createError(errorView.context))
        errorView.visibility = View.VISIBLE
    }

    /**
     * Swaps the option group for the confirmation group and keeps Continue visible, since its next
     * tap finishes the activity.
     */
    private fun showConfirmationViews() {
        optInViews.visibility = View.GONE
        continueBtn.visibility = View.VISIBLE
        progressView.visibility = View.GONE
        confirmationViews.visibility = View.VISIBLE
        // The tint mode is cleared before the button gets a new background drawable.
        continueBtn.backgroundTintMode = null
        // White rounded outline with a 4-pixel maroon stroke and maroon text, so the button reads
        // as a finish action.
        val gd = GradientDrawable()
        gd.setColor(ContextCompat.getColor(requireContext(), R.color.white))
        gd.cornerRadius = continueBtn.resources.getDimension(R.dimen.rounded_button_corner_radius)
        gd.setStroke(4, ContextCompat.getColor(requireContext(), R.color.maroony_maroon))
        continueBtn.background = gd
        continueBtn.text = continueBtn.resources.getString(R.string.babylist_confirmation_finished)
        continueBtn.setTextColor(ContextCompat.getColor(continueBtn.context, R.color.maroony_maroon))
    }

    /**
     * Coroutines launched here run on the main thread, so their view updates need no thread
     * switch.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override val logTag = "BabylistOptInFragment"

    /**
     * Covers exceptions from network requests: shows the error view, then logs and reports the
     * exception.
     */
    override fun onError(e: Exception) {
        showErrorView()
        Timber.d(e)
        ErrorReporter.report(e)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled from creation. Before any submission it only goes back; after one, it also
        // writes the literal 2, which equals OPT_OUT's propertyValue, and logs OPT_OUT on success.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!notYetSubmitted) {
                    launchNetworkRequest {
                        val updatable = UpdatableBuilder.Builder()
                            .addTimestampKeyValueProperty("277", "1", 2, false)
                            .build(true)
                        val updateProfileVM = restService.updateDataCoroutine(updatable)
                        if (updateProfileVM.isSuccess) {
                            val redirect = updateProfileVM.propertiesStatus.first().redirect
                            if (redirect != null && redirect.actorType == 4) {
                                NetworkUtils.pingUrl(PregnancyApplication.getInstance().getNetworkClient(), redirect.actorName)
                            }
                            Analytics.logEvent("BabylistDisplayed", "selection", BabylistPref.OPT_OUT.analyticValue)
                        }
                    }
                }
                // The callback disables itself before calling onBackPressed again, so the
                // dispatcher falls through to the default back handling instead of re-entering
                // this callback.
                isEnabled = false
                requireActivity().onBackPressed()
            }
        }
        // Tied to this fragment's lifecycle, so the callback is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_babylist_opt_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).supportActionBar?.hide()

        optInViews = view.findViewById(R.id.opt_in_views)
        confirmationViews = view.findViewById(R.id.confirmation_views)
        progressView = view.findViewById(R.id.progress)
        errorView = view.findViewById(R.id.error)

        val advertWarning = SpannableString("${getString(R.string.ic_megaphone)} ${getString(R.string.suggested_ad)}")
        // The icon font is applied only to index 0 to 1, the first character of the combined
        // string, which comes from R.string.ic_megaphone.
        advertWarning.setSpan(IconSpan(context, Font.ICONS), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        view.findViewById<TextView>(R.id.advert_warning).text = advertWarning

        // The bold_text placeholder is filled with a literal marker string. The formatted message
        // and the separate bold phrase resource are then passed to SpanUtils.applyBold.
        val signupMessage = MessageFormatter.from(resources, R.string.babylist_opt_in_screen_message)
            .put("bold_text", "[bold]")
            .format()
            .toString()
        val boldText = getString(R.string.babylist_opt_in_screen_message_bold_text)
        view.findViewById<TextView>(R.id.babylist_registry_message).text = SpanUtils.applyBold(context, signupMessage, boldText)

        yesCheckbox = view.findViewById(R.id.yes_checkbox)
        noCheckbox = view.findViewById(R.id.no_checkbox)
        alreadyHaveCheckbox = view.findViewById(R.id.already_have_checkbox)

        // Each button reports to its own handler, which maps it to one BabylistPref.
        yesCheckbox.setOnCheckedChangeListener(this::onYesChecked)
        noCheckbox.setOnCheckedChangeListener(this::onNoChecked)
        alreadyHaveCheckbox.setOnCheckedChangeListener(this::onAlreadyHaveChecked)

        continueBtn = view.findViewById(R.id.continue_btn)
        // The fragment root view, not the button, is passed along as the snackbar anchor.
        continueBtn.setOnClickListener { btn -> onContinueClicked(view, btn) }
    }

    override fun showLoading(loading: Boolean) {
        if (!loading) {
            optInViews.visibility = View.INVISIBLE
            continueBtn.visibility = View.INVISIBLE
            progressView.visibility = View.VISIBLE
        }
    }

    /**
     * propertyValue is the integer written to the profile property; analyticValue is the selection
     * string logged to Analytics.
     */
    enum class BabylistPref(val propertyValue: Int, val analyticValue: String) {
        OPT_IN(1, "opt_in"),
        OPT_OUT(2, "opt_out"),
        EXISTING_USER(3, "existing_user"),
    }

    companion object
}
