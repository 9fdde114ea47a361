/*
 * Shows an opt-in screen with a yes/no radio choice, sends the answer to the server and then
 * leaves the screen. The view is wired in onViewCreated, and Continue stays disabled until a radio
 * button is checked. Continue submits the state of the yes button, and a back press submits an
 * opt-out. submit runs its work through runNetworkRequest and ends in exitFlow whether the request
 * succeeds or fails. exitFlow turns off the back callback before going back, so leaving does not
 * submit a second time.
 */
package com.britezo.ovia.ui.fragment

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
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.Group
import resources.R
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.ovia.utils.LinkTextBuilder
import spans.applySpans
import com.squareup.phrase.Phrase
import analytics.Analytics
import app.main.BaseApplication
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber

@StabilityInferred(parameters = 0)
class EnfamilFragment : BaseFragment(), NetworkingDelegate {
    private lateinit var radioGroup: RadioGroup
    private lateinit var noCheckbox: RadioButton
    private lateinit var yesCheckbox: RadioButton
    private lateinit var continueBtn: Button
    private lateinit var contentViews: Group
    private lateinit var progressView: LinearLayout

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the job or its other
     * children.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is enabled from the start, so a back press sends an opt-out instead of just
        // closing the screen.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                submit(isOptIn = false)
            }
        }

        // Registering with this fragment as lifecycle owner ties the callback to the fragment's
        // lifecycle, so it is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    /**
     * Any check change enables Continue. Which answer was chosen is read later from yesCheckbox,
     * when the button is clicked.
     */
    private fun onRadioChecked(button: RadioGroup, radio: Int) {
        continueBtn.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enfamil, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseOviaActivity).supportActionBar?.hide()

        // The seen flag is set as soon as the view exists, before any answer is sent, so it stays
        // set even if the request later fails.
        BaseApplication.getInstance().preferences.markEnfamilSeen()

        contentViews = view.findViewById(R.id.content_views)
        progressView = view.findViewById(R.id.progress_view)

        continueBtn = view.findViewById(R.id.continue_btn)
        radioGroup = view.findViewById(R.id.radio_group)
        radioGroup.setOnCheckedChangeListener(::onRadioChecked)
        continueBtn.isEnabled = false
        // yesCheckbox is assigned further down but is read only on click, after onViewCreated has
        // finished.
        continueBtn.setOnClickListener { submit(yesCheckbox.isChecked) }

        view.findViewById<TextView>(R.id.enfamil_title)
            .setText(ThemeUtils.resolveResourceId(requireContext(), R.attr.enfamilTitle))
        // The strings are looked up through theme attributes, so the active theme decides which
        // text appears.
        val boldOne = getString(ThemeUtils.resolveResourceId(requireContext(), R.attr.enfamilBoldOne))
        val boldTwo = getString(ThemeUtils.resolveResourceId(requireContext(), R.attr.enfamilBoldTwo))
        // Phrase puts the two bold strings into the bold_one and bold_two placeholders. applySpans
        // then receives the formatted text together with the same two strings.
        val phrase = Phrase.from(
            resources,
            ThemeUtils.resolveResourceId(requireContext(), R.attr.enfamilDescription)
        )
            .put(KEY_BOLD_ONE, boldOne)
            .put(KEY_BOLD_TWO, boldTwo)
            .format().toString()
        view.findViewById<TextView>(R.id.enfamil_description).text = applySpans(
            context,
            phrase,
            listOf(boldOne, boldTwo)
        )
        yesCheckbox = view.findViewById(R.id.yes_checkbox)
        noCheckbox = view.findViewById(R.id.no_checkbox)

        // Attaches the privacy policy link to the placeholder keyed "link" in the notice text.
        LinkTextBuilder.createFromResource(view.findViewById<TextView>(R.id.privacy_policy_text), R.string.enfamil_privacy_notice)
            .addLink(
                "link",
                R.string.enfamil_privacy_policy_link, "https://www.enfamil.com/privacy-policy/"
            ).applyLinks()
    }

    override fun setLoading(isLoading: Boolean) {
        if (!isLoading) {
            contentViews.visibility = View.INVISIBLE
            progressView.visibility = View.VISIBLE
        }
    }

    private fun submit(isOptIn: Boolean) {
        runNetworkRequest {
            // Builds one timestamped property update in which opt-in is sent as 1 and opt-out as
            // 2.
            val status = BaseApplication.getInstance().restService.updateDataCoroutine(
                UpdatableBuilder.Builder().addTimestampKeyValueProperty(
                    "277",
                    "2",
                    if (isOptIn) 1 else 2,
                    true
                ).build(true)
            )
            if (status.isSuccess) {
                Analytics.logEvent("EnfamilDisplayed", "did_opt_in", isOptIn.toString())
                // first() throws if propertiesStatus is empty.
                val redirect = status.propertiesStatus.first().redirect
                // The redirect's actorName is pinged as a URL only when a redirect exists and its
                // actorType equals 4.
                if (redirect != null && redirect.actorType == 4) {
                    NetworkUtils.pingUrl(
                        BaseApplication.getInstance().httpClient,
                        redirect.actorName
                    )
                }
                exitFlow()
            } else {
                // A failed status is wrapped in an Exception carrying the server message, so it
                // also ends in exitFlow through onError.
                onError(Exception(status.errorMessage))
            }
        }
    }

    /**
     * Reports and logs the error, then leaves the screen without showing the user any message.
     */
    override fun onError(t: Exception) {
        ExceptionReporter.report(t)
        Timber.d(t)
        exitFlow()
    }

    fun getLogTag(): String = "EnfamilFragment"

    private fun exitFlow() {
        // Without disabling the callback first, onBackPressed would reach this callback again and
        // submit another opt-out instead of leaving.
        onBackPressedCallback.isEnabled = false
        requireActivity().onBackPressed()
    }

    /**
     * These keys must match the placeholder names in the themed description pattern.
     */
    companion object {
        private const val KEY_BOLD_ONE = "bold_one"
        private const val KEY_BOLD_TWO = "bold_two"
    }
}
