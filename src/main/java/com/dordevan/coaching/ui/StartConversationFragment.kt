/*
 * Lets the user pick a recipient, write a subject and a message, and open a conversation, then
 * finishes the hosting activity with RESULT_OK once the view model reports it started. onAttach
 * turns the arguments into a preset message, a default subject and a creation event. onViewCreated
 * reads the senders, picks the initial one, collects view model state and wires the inputs. Send
 * validates both fields and passes sender, subject and message to the view model, whose states
 * drive the progress toggle, a snackbar or finishing. The abstract base injects the fragment once
 * and supplies the view model factory.
 */
package com.dordevan.coaching.ui

import com.dordevan.coaching.R
import databinding.ErrorsBinding
import com.britezo.ovia.ui.view.OviaSnackbar
import com.squareup.phrase.Phrase
import analytics.Analytics
import spans.applySpans
import app.ui.FilterableArrayAdapter
import errors.showErrors
import app.validation.NonEmptyValidator

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.dordevan.coaching.data.model.SenderCategory
import com.dordevan.coaching.data.model.SenderUi
import com.dordevan.coaching.viewmodel.StartConversationViewModel
import com.britezo.ovia.ui.dialogs.InfoDialogFragment
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.view.ValidatedTextInputLayout
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.SimpleTextWatcher
import com.britezo.ovia.viewmodel.ConversationStarted
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.ovia.viewmodel.ScreenState.ContentState
import com.britezo.ovia.viewmodel.ScreenState.ErrorState
import com.britezo.ovia.viewmodel.ScreenState.LoadingState

import kotlinx.coroutines.launch

/**
 * Sets up its views in onViewCreated, in order: bind views, read senders, choose the initial
 * sender, start collecting state, then set up the inputs. setupSenders depends on selectedSender,
 * so it has to run after that choice.
 */
class StartConversationFragment : StartConversationFragmentBase() {

    private lateinit var errorViewsHelper: ErrorsBinding
    private lateinit var scrollView: ScrollView
    private lateinit var messageSendersView: AutoCompleteTextView
    private lateinit var messageSendersLayout: ValidatedTextInputLayout
    private lateinit var whatsThisInfoButton: MaterialButton
    private lateinit var subjectViewLayout: ValidatedTextInputLayout
    private lateinit var questionViewLayout: ValidatedTextInputLayout
    private lateinit var questionViewError: AppCompatImageView
    private lateinit var sendButton: MaterialButton
    private lateinit var progressToggle: ProgressShowToggle
    /**
     * Holds the initial choice from onViewCreated until a dropdown item click replaces it. It is
     * sent with the message.
     */
    private lateinit var selectedSender: SenderUi
    /**
     * Stays empty until onViewCreated reads the sender arguments. setupSenders builds the dropdown
     * rows from this list in the same order.
     */
    private var senders: List<SenderUi> = listOf()
    /**
     * Filled only when a non-empty pre-populated message arrives. That gates the closing event in
     * onDetach, so screens opened without one log neither a creation nor a closing event.
     */
    private val analyticsParams: MutableMap<String, String> = mutableMapOf()
    private val viewModel by viewModels<StartConversationViewModel>()

    /**
     * An unknown key leaves this as an empty string, not null. The question field then starts
     * blank.
     */
    private var presetMessage: String? = null
    /**
     * Stays empty unless a pre-populated message was given, so the subject field then starts
     * blank.
     */
    private var subjectDefault: String = ""

    /**
     * Set only when the view model reports ConversationStarted.
     */
    private var messageSent = false

    override fun getScreenName(): String = "StartConversationFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reads the arguments on attach, before the view exists, so the preset texts are ready
        // when setupSenders fills the fields.
        arguments?.getString(ARG_PRE_POPULATED_MESSAGE)?.let { preMsg ->
            val source = arguments?.getString(ARG_PRE_POPULATED_MESSAGE_SOURCE).orEmpty()
            if (preMsg.isNotEmpty()) {
                // For example, "lactation" gives the lactation message text and the default
                // subject, and "asking-for-provider-recommendations" gives that message plus its
                // own subject. Any other non-empty key gives an empty message but still sets a
                // default subject and logs the event.
                presetMessage = when (preMsg) {
                    "return-to-work" -> getString(R.string.return_to_work_message)
                    "working-parenthood" -> getString(R.string.working_parenthood_message)
                    "choosing-provider-pregnancy" -> getString(R.string.choosing_provider_pregnancy_message)
                    "third-trimester" -> getString(R.string.third_trimester_message)
                    "asking-for-provider-recommendations" -> getString(R.string.provider_recommendations_message)
                    "intro-to-tracking" -> getString(R.string.intro_to_tracking_message)
                    "second-trimester" -> getString(R.string.second_trimester_message)
                    "new-parenthood" -> getString(R.string.new_parenthood_message)
                    "working-parents-amid-covid" -> getString(R.string.working_parents_covid_message)
                    "breastfeeding-prep" -> getString(R.string.breastfeeding_prep_message)
                    "baby-infant-sleep" -> getString(R.string.baby_infant_sleep_message)
                    "choosing-provider-preconception" -> getString(R.string.choosing_provider_preconception_message)
                    "postpartum-period" -> getString(R.string.postpartum_message)
                    "lactation" -> getString(R.string.lactation_message)
                    "birth-plan" -> getString(R.string.birth_plan_message)
                    "first-trimester" -> getString(R.string.first_trimester_message)
                    else -> ""
                }
                subjectDefault = if (preMsg == "asking-for-provider-recommendations") {
                    getString(R.string.provider_recommendations_subject)
                } else {
                    getString(R.string.default_subject)
                }
                analyticsParams["source"] = source
                Analytics.logEventWithParams("TCMCreated", analyticsParams)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.start_conversation, container, false)

    override fun onDetach() {
        super.onDetach()
        // Logs "TCMSent" if the view model reported ConversationStarted before detaching, and
        // "TCMDismissed" otherwise. It reuses the same source parameters as "TCMCreated".
        if (analyticsParams.isNotEmpty()) {
            Analytics.logEventWithParams(
                if (messageSent) "TCMSent" else "TCMDismissed", analyticsParams
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(R.string.screen_title)

        bindViews(view)

        // Copies the arguments into a local value so that Kotlin can smart-cast it to non-null. A
        // property getter cannot be smart-cast.
        val arguments = arguments
        senders = (if (arguments != null) {
            // From API 33 the typed overload is used. Older versions fall back to the untyped
            // call. Missing arguments or a missing list both give an empty list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments.getParcelableArrayList(ARG_SENDER_IDS, SenderUi::class.java)
            } else {
                @Suppress("Deprecation")
                arguments.getParcelableArrayList(ARG_SENDER_IDS)
            }
        } else {
            null
        }) ?: listOf()

        // Matches the pre-selected sender argument against each category's string and falls back
        // to COACH when it is missing or matches nothing.
        val selectedSenderCategory = SenderCategory.entries
            .firstOrNull { it.category == arguments?.getString(ARG_PRE_SELECTED_SENDER) }
            ?: SenderCategory.COACH

        // Takes the first sender of that category, or else the first sender at all. The arguments
        // must therefore carry at least one sender, since first() throws on an empty list.
        // Example: pre-selected "x" falls back to COACH, and with no coach in the list the first
        // sender is chosen.
        selectedSender = senders.firstOrNull {
            it.category == selectedSenderCategory
        } ?: senders.first()

        lifecycleScope.launch {
            // Collection runs only while the view lifecycle is at least STARTED. It is cancelled
            // when the view stops and restarts on the next start, so renderState is not called for
            // a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect {
                    renderState(it)
                }
            }
        }

        setupSenders()
    }

    private fun bindViews(rootView: View) {
        scrollView = rootView.findViewById(R.id.scrollView)
        errorViewsHelper = ErrorsBinding.bind(rootView.findViewById(R.id.errorsInclude))
        errorViewsHelper.title.text = getString(R.string.errors_title)
        messageSendersView = rootView.findViewById(R.id.messageSenders)
        messageSendersLayout = rootView.findViewById(R.id.messageSendersLayout)
        whatsThisInfoButton = rootView.findViewById(R.id.whatsThisButton)
        subjectViewLayout = rootView.findViewById(R.id.subjectLayout)
        questionViewLayout = rootView.findViewById(R.id.questionLayout)
        questionViewError = rootView.findViewById(R.id.questionErrorIcon)
        sendButton = rootView.findViewById(R.id.sendButton)
        progressToggle = ProgressShowToggle(
            activity, rootView.findViewById(R.id.progressContainer), rootView
        )
        rootView.findViewById<TextView>(R.id.footerView).apply {
            setText(R.string.footer_text)
        }
    }

    private fun renderState(state: ScreenState) {
        when (state) {
            // Shows the progress view while the view model works on the request.
            LoadingState -> {
                progressToggle.setState(ProgressShowToggle.State.PROGRESS)
            }

            is ErrorState -> {
                // Brings the form back before the snackbar, so the user can edit and send again.
                progressToggle.setState(ProgressShowToggle.State.CONTENT)
                OviaSnackbar.makeSnackbar(view, state.error, Snackbar.LENGTH_SHORT).show()
            }

            is ContentState -> {
                // Other content types leave the screen unchanged. The result and finish apply only
                // to a started conversation.
                if (state.type == ConversationStarted) {
                    messageSent = true
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }

            else -> {}
        }
    }

    private fun validateInputs(): Boolean {
        // Calls showValidationError on both fields before checking isValid. That way both fields
        // show their errors at once, instead of && stopping after the first invalid one.
        val isValid = run {
            subjectViewLayout.showValidationError()
            questionViewLayout.showValidationError()
            return@run (subjectViewLayout.isValid() && questionViewLayout.isValid())
        }

        if (!isValid) {
            errorViewsHelper.root.visibility = View.VISIBLE
            // Collects only the fields that currently have an error text. For example, an empty
            // subject with a filled question gives a one-item list.
            val errors = listOfNotNull(subjectViewLayout.error?.toString(), questionViewLayout.error?.toString())
            showErrors(errorViewsHelper, errors, scrollView)
        } else {
            errorViewsHelper.root.visibility = View.GONE
        }

        return isValid
    }

    private fun setupSenders() {
        val senderNames = senders.map { it.name }
        val senderCategories = senders.map { it.category }

        val arrayAdapter = FilterableArrayAdapter(
            requireContext(), R.layout.dropdown_item, senderNames
        )
        messageSendersView.setAdapter(arrayAdapter)
        // Shows the name of the sender chosen in onViewCreated, matched by id.
        messageSendersView.setText(senders.firstOrNull { it.id == selectedSender.id }?.name)

        whatsThisInfoButton.apply {
            // The info button and the selection listener are set up only when there is more than
            // one sender to choose from.
            if (senderNames.size > 1) {
                val senderDescriptions: SpannableStringBuilder = SpannableStringBuilder()
                // Appends one description for each sender in list order, so the dialog describes
                // exactly the categories offered.
                senderCategories.forEach { category ->
                    val templateResId: Int
                    val name: String

                    when (category) {
                        SenderCategory.COACH -> {
                            templateResId = R.string.coach_template
                            name = getString(R.string.coach_name)
                        }

                        SenderCategory.CARE_ADVOCATE -> {
                            templateResId = R.string.advocate_template
                            name = getString(R.string.advocate_name)
                        }

                        SenderCategory.CARE_MANAGER -> {
                            templateResId = R.string.manager_template
                            name = getString(R.string.manager_name)
                        }

                        else -> {
                            templateResId = -1; name = ""
                        }
                    }
                    // Description of the sender type with its name styled inside
                    val template =
                        Phrase.from(this@StartConversationFragment.resources, templateResId).put("bold_pattern", name)
                            .format().toString()

                    // applySpans styles each occurrence of the name inside the formatted template
                    // before it is appended.
                    senderDescriptions.append(
                        applySpans(this@StartConversationFragment.context, template, listOf(name))
                    )
                }

                // Uses the click position as an index into senders, the same list the adapter rows
                // were built from.
                messageSendersView.setOnItemClickListener { _, _, position, _ ->
                    selectedSender = senders[position]
                }

                setOnClickListener {
                    InfoDialogFragment.MessageDialogBuilder(
                        titleTextRes = R.string.whats_this,
                        messageTextString = senderDescriptions,
                        linkifyMessageText = true,
                        messageLinks = listOf(
                            Pair(getString(R.string.whats_this_link1),"https://www.guide-site.example/guide/255416/"),
                            Pair(getString(R.string.whats_this_link2),"https://www.guide-site.example/guide/255420/"),
                            Pair(getString(R.string.whats_this_link3),"https://www.guide-site.example/guide/255418/"),
                        ),
                        layoutId = R.layout.message_dialog,
                    ).create().show(childFragmentManager, "WhatsThisInfoDialog")
                }
            } else {
                // With a single sender there is nothing to choose, so the info button is hidden
                // and the dropdown is disabled. Its hint color is set explicitly for the disabled
                // field.
                visibility = View.GONE
                messageSendersLayout.isEnabled = false
                messageSendersLayout.setDefaultHintTextColor(
                    ContextCompat.getColorStateList(
                        messageSendersLayout.context, R.color.hint_color
                    )
                )
            }
        }

        subjectViewLayout.setValidator(NonEmptyValidator(getString(R.string.subject_hint)))
        subjectViewLayout.editText?.apply {
            // Returns false so the touch still reaches the field for focus and cursor handling.
            // The screen event is logged only on ACTION_UP, once per tap.
            setOnTouchListener { _, event ->
                if (MotionEvent.ACTION_UP == event.action) {
                    Analytics.logScreen("SendMessageTitleFieldTapped")
                }
                false
            }
            setText(subjectDefault)
            onFocusChangeListener = null
        }
        questionViewLayout.setValidator(NonEmptyValidator(getString(R.string.question_hint)))
        questionViewLayout.editText?.apply {
            setOnTouchListener { _, event ->
                if (MotionEvent.ACTION_UP == event.action) {
                    Analytics.logScreen("SendMessageMessageFieldTapped")
                }
                false
            }
            // Hides the question error icon as soon as the field holds text again. It never shows
            // the icon.
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    if (questionViewError.visibility == View.VISIBLE && !s.isNullOrEmpty()) {
                        questionViewError.visibility = View.GONE
                    }
                }
            })
            onFocusChangeListener = null
            // Runs after the watcher is added, so filling in the preset text also passes through
            // it.
            setText(presetMessage ?: "")
        }

        // Sends nothing unless both fields are non-empty. Each tap is logged, whether or not
        // validation passes.
        sendButton.setOnClickListener {
            Analytics.logScreen("SendMessageSendTapped")
            if (validateInputs()) {
                AppUtils.hideKeyboard(activity)
                val subject = subjectViewLayout.editText?.text.toString()
                val message = questionViewLayout.editText?.text.toString()

                // The result arrives asynchronously through viewModel.state and is handled in
                // renderState.
                viewModel.startConversation(selectedSender, subject, message)
            }
        }
    }

    /**
     * These are the argument keys the fragment reads. ARG_SENDER_IDS holds the parcelable SenderUi
     * list, and ARG_PRE_SELECTED_SENDER holds a category string.
     */
    companion object {
        const val ARG_PRE_POPULATED_MESSAGE = "arg.pre_populated_message"
        const val ARG_PRE_POPULATED_MESSAGE_SOURCE = "arg.pre_populated_source"
        const val ARG_SENDER_IDS = "arg.sender_ids"
        const val ARG_PRE_SELECTED_SENDER = "arg.pre_selected_sender"
    }

}


/**
 * The Hilt base of the screen that starts a conversation (what Hilt's plugin generates for an @AndroidEntryPoint fragment): it
 * makes the fragment's component, injects the fragment once attached and gives its view models the
 * application's factories.
 */
abstract class StartConversationFragmentBase : BaseOviaFragment(), dagger.hilt.internal.GeneratedComponentManager<Any> {
    /**
     * Created lazily, on the first call to generatedComponent from onAttach.
     */
    private val componentManager by lazy { dagger.hilt.android.internal.managers.FragmentComponentManager(this) }
    /**
     * Makes sure injection happens only on the first attach, even if the fragment is attached
     * again later.
     */
    private var injected = false

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Calls super first, then injects. The subclass's onAttach calls this before it reads its
     * arguments, so injection is already done by then. The cast throws if the component does not
     * implement CoachingFragmentInjector.
     */
    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            (CoachingFragmentInjector::class.java.cast(generatedComponent())).injectStartConversation(this as StartConversationFragment)
        }
    }

    /**
     * Wraps the default factory, so `by viewModels()` in the subclass gets its view models through
     * the component's factories.
     */
    override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory
        get() = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
            this, super.defaultViewModelProviderFactory
        )
}

/** The fragment component injects the screen that starts a conversation through this. */
interface CoachingFragmentInjector {
    /**
     * Receives the concrete fragment, which is why the base casts itself to
     * StartConversationFragment before calling this.
     */
    fun injectStartConversation(fragment: StartConversationFragment)
}
