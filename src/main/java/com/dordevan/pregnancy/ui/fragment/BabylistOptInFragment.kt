/*
 * Shows a full-screen three-way choice (opt in, opt out, already have one) and saves the selected
 * answer to the server. Each radio button's listener records its enum value in pref and enables
 * the continue button. Continue logs the choice, sends it through restService inside
 * runNetworkRequest, and then either finishes the activity or shows the error view. If the user
 * presses back before choosing, the back callback sends the opt-out value instead and then lets
 * the back press continue. The server's reply may carry a redirect, whose actor name is pinged
 * when its actor type matches.
 */
package com.dordevan.pregnancy.ui.fragment

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.dordevan.pregnancy.R
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.ui.view.EmptyContentHolderView
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.error.ErrorUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext
import network.RestService
import com.squareup.phrase.Phrase
import app.main.BaseApplication
import text.SpannableFormatter
import timber.log.Timber

class BabylistOptInFragment : BasePregnancyFragment(), NetworkingDelegate {
    private lateinit var radioGroup: RadioGroup
    lateinit var restService: RestService
    /**
     * Defaults to OPT_IN until a radio is checked, and prefSelected tells the back handler whether
     * any choice has been made.
     */
    private var pref = BabylistPref.OPT_IN
    private var prefSelected = false
    private lateinit var yesRadioButton: RadioButton
    private lateinit var noRadioButton: RadioButton
    private lateinit var alreadyHaveRadioButton: RadioButton
    private lateinit var continueButton: Button

    private lateinit var progressView: LinearLayout
    private lateinit var errorView: EmptyContentHolderView

    /**
     * The SupervisorJob keeps one failing request from cancelling other coroutines in this scope,
     * and Dispatchers.Main lets results touch views directly.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun logTag(): String {
        return "BabylistOptInFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as the lifecycle owner, so the callback is only active
        // while the fragment is at least started.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!prefSelected) {
                    // If pref is not selected and user navigates back without selecting a pref or exiting the flow,
                    // it will be considered as Opt Out
                    runNetworkRequest {
                        val properties = UpdatableBuilder
                            .Builder()
                            .addTimestampKeyValueProperty(PROPERTY_KEY, PROPERTY_VALUE,
                                PROPERTY_OPT_OUT_VALUE,
                                false).build(true)

                        val status = restService.updateDataCoroutine(properties)
                        if (status.isSuccess) {
                            // first() throws if propertiesStatus is empty, and only the first
                            // entry's redirect is checked.
                            val redirect = status.propertiesStatus.first().redirect
                            if (redirect != null && redirect.actorType == OVIA_PROVIDED_REDIRECT) {
                                NetworkUtils.pingUrl(
                                    BaseApplication.getInstance().getHttpClient(),
                                    redirect.actorName
                                )
                            }
                            // Unlike the continue path, this event is logged only after a
                            // successful update, always with the opt_out label.
                            Analytics.logEvent(OPT_IN_DISPLAYED, ANALYTICS_PREF_PROPERTY, BabylistPref.OPT_OUT.analyticValue)
                        }
                    }
                }
                // The callback is disabled before the back press is re-dispatched, so the
                // dispatcher passes it to the next handler instead of calling this one again in a
                // loop.
                isEnabled = false
                requireActivity().onBackPressed()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_babylist_opt_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Update the toolbar
        val baseActivity = activity as BaseActivity
        // Hides the activity's action bar for this screen.
        baseActivity.supportActionBar?.hide()
        continueButton = view.findViewById(R.id.continue_button)
        progressView = view.findViewById(R.id.progress_view)
        errorView = view.findViewById(R.id.error_view)
        radioGroup = view.findViewById(R.id.radio_group)
        // Stays disabled until onPrefSelected runs from any radio toggle.
        continueButton.isEnabled = false
        // Despite its name, bold holds the whole description, with its bold_text placeholder
        // replaced by a literal [bold] marker. formatBold receives it together with the separate
        // bold-text string from normal.
        val bold = Phrase.from(resources, R.string.babylist_opt_in_description)
            .put("bold_text", "[bold]")
            .format()
            .toString()
        val normal = getString(R.string.babylist_opt_in_bold_text)
        view.findViewById<TextView>(R.id.description).text =
            SpannableFormatter.formatBold(context, bold, normal)
        yesRadioButton = view.findViewById(R.id.yes_radio_button)
        noRadioButton = view.findViewById(R.id.no_radio_button)
        alreadyHaveRadioButton = view.findViewById(R.id.already_have_radio_button)
        yesRadioButton.setOnCheckedChangeListener { _, isChecked ->
            onPrefSelected(isChecked, BabylistPref.OPT_IN)
        }
        noRadioButton.setOnCheckedChangeListener { _, isChecked ->
            onPrefSelected(isChecked, BabylistPref.OPT_OUT)
        }
        alreadyHaveRadioButton.setOnCheckedChangeListener { _, isChecked ->
            onPrefSelected(isChecked, BabylistPref.EXISTING_USER)
        }
        continueButton.setOnClickListener {
            // Logged before the request, so the event is recorded even if saving fails. For
            // example, "already have" logs existing_user and sends property value 3.
            Analytics.logEvent(OPT_IN_DISPLAYED, ANALYTICS_PREF_PROPERTY, pref.analyticValue)
            runNetworkRequest {
                val properties = UpdatableBuilder
                    .Builder()
                    .addTimestampKeyValueProperty(
                        PROPERTY_KEY, PROPERTY_VALUE,
                        pref.propertyValue,
                        false
                    )
                    .build(true)

                val status = restService.updateDataCoroutine(properties)
                if (status.isSuccess) {
                    val redirect = status.propertiesStatus.first().redirect
                    if (redirect != null && redirect.actorType == OVIA_PROVIDED_REDIRECT) {
                        NetworkUtils.pingUrl(BaseApplication.getInstance().getHttpClient(), redirect.actorName)
                    }
                    // On success the activity is finished rather than just popping the fragment. A
                    // failed status shows the error view, while exceptions go to onError.
                    this@BabylistOptInFragment.activity?.finish()
                } else {
                    showError()
                }
            }
        }
    }

    /**
     * Switching radios fires the old button with false and the new one with true, so only the
     * checked call updates pref. The continue button is enabled on either call.
     */
    private fun onPrefSelected(isChecked: Boolean, selectedPref: BabylistPref) {
        continueButton.isEnabled = true
        // Restores full opacity alongside enabling the button.
        continueButton.alpha = 1f
        if (isChecked) {
            pref = selectedPref
            prefSelected = true
        }
    }

    private fun showError() {
        // Hides the progress view so the error view can show in its place.
        progressView.visibility = View.GONE
        errorView.setError(ErrorUtils.defaultError(errorView.context))
        errorView.visibility = View.VISIBLE
    }

    /**
     * Only acts when isLoading is false, making the progress view visible, and it never hides it.
     */
    override fun setLoading(isLoading: Boolean) {
        if (!isLoading) {
            progressView.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the same error view as a failed status, then logs the exception and reports it.
     */
    override fun onError(e: Exception) {
        showError()
        Timber.d(e)
        ExceptionReporter.report(e)
    }

    /**
     * Pairs each choice's analytics label with the integer sent as the property value: opt in 1,
     * opt out 2, existing user 3.
     */
    private enum class BabylistPref(val analyticValue: String, val propertyValue: Int) {
        OPT_IN(OPT_IN_PREF, PROPERTY_OPT_IN_VALUE),
        OPT_OUT(OPT_OUT_PREF, PROPERTY_OPT_OUT_VALUE),
        EXISTING_USER(EXISTING_USER_PREF, PROPERTY_USE_EXISTING_VALUE)
    }

    companion object {
        /**
         * PROPERTY_KEY and PROPERTY_VALUE are the first two arguments to
         * addTimestampKeyValueProperty in both the back-press and continue requests.
         */
        private const val PROPERTY_KEY = "277"
        private const val PROPERTY_VALUE = "1"
        private const val OPT_IN_DISPLAYED = "BabylistDisplayed"
        private const val ANALYTICS_PREF_PROPERTY = "selection"
        private const val OPT_IN_PREF = "opt_in"
        private const val OPT_OUT_PREF = "opt_out"
        private const val EXISTING_USER_PREF = "existing_user"
        private const val PROPERTY_OPT_IN_VALUE = 1
        private const val PROPERTY_OPT_OUT_VALUE = 2
        private const val PROPERTY_USE_EXISTING_VALUE = 3

        // Redirect actor type whose actor name is pinged after a successful update
        private const val OVIA_PROVIDED_REDIRECT = 4
    }
}
