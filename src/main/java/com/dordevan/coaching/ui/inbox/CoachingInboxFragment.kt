/*
 * Shows the coaching inbox: it renders the list, loading and error states from the view model's
 * screen states, and opens new or existing conversations in CoachingActivity. While the view is at
 * least STARTED, each state goes to handleState; content states then go through showInbox.
 * showInbox refreshes the cached senders and availability, swaps the RecyclerView adapter, and can
 * replay a one-time navigation request stored in the fragment arguments by the companion builders.
 * When a launched screen returns RESULT_OK, the inbox reloads. The base class injects the fragment
 * once on attach and supplies the view-model factory.
 */
package com.dordevan.coaching.ui.inbox

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import bindings.InboxBinding
import coil.load
import com.dordevan.coaching.R
import com.dordevan.coaching.data.model.InboxResponse
import com.dordevan.coaching.data.model.SenderCategory
import com.dordevan.coaching.data.model.SenderUi
import com.dordevan.coaching.data.model.enums.CoachingAvailability
import com.dordevan.coaching.ui.CoachingActivity
import com.dordevan.coaching.viewmodel.CareTeamState
import com.dordevan.coaching.viewmodel.InboxViewModel
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.ovia.viewmodel.ScreenState
import app.result.PassThroughIntentContract
import dagger.hilt.android.AndroidEntryPoint
import app.ui.errors.setAccessibilityHeading
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.main.AppPreferences
import config.RemoteConfig
import com.britezo.ovia.ui.view.OviaSnackbar
import com.google.android.material.snackbar.Snackbar
import inbox.model.InboxDataUi
import inbox.model.InboxPreviewUi
import app.webview.WebViewFragment

@AndroidEntryPoint
class CoachingInboxFragment : CoachingInboxFragmentBase() {

    /**
     * Holds a value only between onCreateView and onDestroyView. The binding getter throws outside
     * that window, so any binding access must stay inside it.
     */
    private var _binding: InboxBinding? = null
    private lateinit var inboxAdapter: InboxAdapter
    private lateinit var bannerAdapter: BannerAdapter

    @Inject
    lateinit var configuration: AppPreferences

    @Inject
    lateinit var remoteConfig: RemoteConfig

    private val viewModel by viewModels<InboxViewModel>()

    /**
     * Copy of the senders from the latest content state. It is used for the empty check, for the
     * list handed to the start-conversation screen, and for matching a preview's sender by
     * category.
     */
    private val senders = mutableListOf<SenderUi>()
    /**
     * Stays NONE until the first content state. It is recomputed on each one and decides whether
     * the banner adapter is shown.
     */
    private var availability: CoachingAvailability = CoachingAvailability.NONE

    companion object LaunchArgs {
        /**
         * Builds arguments for this fragment. showInbox reads them and opens this conversation's
         * details, but only once content arrives and the response is eligible.
         */
        fun buildConversationArgs(context: Context, conversationId: Long): Bundle {
            val intent = CoachingActivity.createIntent(
                context,
                "ConversationDetailsFragment",
                Bundle().apply { putLong("conversation_id", conversationId) }
            )
            return Bundle().apply {
                putParcelable("next_intent", intent)
                putInt("next_intent_type", 1) // 1 = conversation intent
            }
        }

        /**
         * The three strings may be null. openNewConversation later copies them under the arg.*
         * keys. Type 2 is replayed whether or not the response is eligible.
         */
        fun buildStartConversationArgs(
            context: Context,
            prePopulatedMessage: String?,
            prePopulatedSource: String?,
            senderCategory: String?
        ): Bundle {
            val intent = CoachingActivity.createIntent(
                context,
                "StartConversationFragment"
            )
            return Bundle().apply {
                putParcelable("next_intent", intent)
                putInt("next_intent_type", 2) // 2 = start conversation intent
                putString("pre_populated_message", prePopulatedMessage)
                putString("pre_populated_source", prePopulatedSource)
                putString("sender_category", senderCategory)
            }
        }
    }

    /**
     * Declared as a field so it is registered during construction, as the Activity Result API
     * requires before the fragment is created. A result other than OK, such as a cancel, leaves
     * the inbox unchanged.
     */
    private val resultLauncher = registerForActivityResult(PassThroughIntentContract()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.loadData()
        }
    }

    /**
     * Reads the pre-populated arguments at call time. Once showInbox has removed them after a
     * type-2 replay, later taps pass nulls.
     */
    private fun openNewConversation() {
        Analytics.logScreen("CommunityMessagesPlusTapped")
        if (senders.isEmpty()) {
            OviaSnackbar.makeSnackbar(view, R.string.no_senders, Snackbar.LENGTH_SHORT).show()
        } else {
            val bundle = Bundle()
            // The list is copied, so the later clear and addAll in showInbox cannot change what
            // was handed to the next screen.
            bundle.putParcelableArrayList("arg.sender_ids", ArrayList(senders))

            bundle.putString("arg.pre_populated_message", arguments?.getString("pre_populated_message"))
            bundle.putString("arg.pre_populated_source", arguments?.getString("pre_populated_source"))
            bundle.putString("arg.pre_selected_sender", arguments?.getString("sender_category"))

            val intent = CoachingActivity.createIntent(
                requireContext(),
                "StartConversationFragment",
                bundle
            )
            resultLauncher.launch(intent)
        }
    }

    private fun openLearnMore() {
        Analytics.logScreen("LearnMoreOnCoachingTapped")
        val url = if (availability == CoachingAvailability.COACH) {
            configuration.deviceId
        } else {
            configuration.appVersion
        }
        requireContext().startActivity(WebViewFragment.createIntent(requireContext(), url))
    }

    /**
     * Used as the retry for the error state. It uses loadData's default flag, unlike onPullRefresh
     * and refreshInbox, which pass onUserAction = true.
     */
    private fun reloadInbox() {
        viewModel.loadData()
    }

    private fun onPullRefresh() {
        Analytics.logScreen("CoachingPullRefresh")
        viewModel.loadData(onUserAction = true)
    }

    private fun onStartConversationClick(view: View) {
        openNewConversation()
    }

    private fun refreshInbox() {
        viewModel.loadData(onUserAction = true)
    }

    private fun onLearnMoreClick(view: View) {
        openLearnMore()
    }

    private val binding get() = _binding!!

    override val screenName: String get() = "CoachingInboxFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = InboxBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Removes the listener and the adapter before dropping the binding. The adapters are fields
     * that outlive the view, and this keeps them from staying tied to the destroyed RecyclerView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.swipeRefresh.setOnRefreshListener(null)
        binding.recycler.adapter = null
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        Analytics.logScreen("CommunityMessageView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.title)
        // The screen reader reads the toolbar, then the inbox header, then the start-conversation
        // button.
        binding.startConversation.setAccessibilityTraversalAfter(R.id.inbox_header)

        activity?.findViewById<TextView>(R.id.toolbar)
            ?.setAccessibilityTraversalBefore(R.id.inbox_header)

        // The adapters are rebuilt for each new view. The banner's tap runs the same path as the
        // care-team card's tap.
        bannerAdapter = BannerAdapter(remoteConfig) { openLearnMore() }

        inboxAdapter = InboxAdapter(
            onMessageClick = { inbox -> onConversationSelected(inbox) }
        )

        binding.recycler.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)

            val divider = DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
            ContextCompat.getDrawable(requireContext(), R.drawable.divider)
                ?.let(divider::setDrawable)
            addItemDecoration(divider)
        }

        binding.swipeRefresh.setColorSchemeColors(
            ThemeUtils.getColor(requireActivity(), R.color.refreshColor1),
            ThemeUtils.getColor(requireActivity(), R.color.refreshColor2),
            ThemeUtils.getColor(requireActivity(), R.color.refreshColor3),
            ThemeUtils.getColor(requireActivity(), R.color.refreshColor4)
        )

        binding.swipeRefresh.setOnRefreshListener { onPullRefresh() }
        binding.startConversation.setOnClickListener(::onStartConversationClick)
        // Stays inactive until showInbox finishes rendering the first content state.
        binding.startConversation.isActivated = false

        // The collection follows the view's lifecycle rather than the fragment's. This way,
        // handleState, which touches binding, only runs while the view exists and is started.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state
                    .collect { handleState(it) }
            }
        }
    }

    private fun onConversationSelected(inbox: InboxPreviewUi) {
        val args = Bundle()
        args.putLong("conversation_id", inbox.conversationId)
        // find returns null when no cached sender has the preview's category, and in that case
        // null is stored under "sender".
        args.putParcelable(
            "sender",
            senders.find { it.category == inbox.sender.category }
        )
        val intent = CoachingActivity.createIntent(
            requireContext(),
            "ConversationDetailsFragment",
            args
        )
        resultLauncher.launch(intent)
    }

    private fun handleState(state: ScreenState) {
        when (state) {
            is ScreenState.LoadingState -> {
                // Binds the default response of an empty InboxDataUi while loading.
                binding.inbox = InboxDataUi().response
            }
            is ScreenState.ContentState -> {
                // Only CareTeamState content is rendered; any other content type is ignored.
                when (val type = state.type) {
                    is CareTeamState -> type.inboxData.run { showInbox(response, senders) }
                }
            }
            is ScreenState.ErrorState -> {
                // The retry goes to reloadInbox. The bound response is empty, not eligible, and
                // carries the state's error.
                binding.contentView.setOnRequestContentListener(::reloadInbox)
                binding.swipeRefresh.isRefreshing = false
                // Show error state
                binding.inbox = InboxResponse(
                    data = mutableListOf(),
                    isLoading = false,
                    isEligible = false,
                    _error = state.error,
                    isEmpty = true
                )
            }
            else -> Unit
        }
    }

    private fun updateAvailability(senders: List<SenderUi>) {
        // CARE_ADVOCATE or CARE_MANAGER wins over COACH. For example, senders [COACH,
        // CARE_MANAGER] give CARE_ADVOCATE, [COACH] gives COACH, and an empty list gives NONE.
        availability = if (senders.any { it.category == SenderCategory.CARE_ADVOCATE || it.category == SenderCategory.CARE_MANAGER }) {
            CoachingAvailability.CARE_ADVOCATE
        } else if (senders.any { it.category == SenderCategory.COACH }) {
            CoachingAvailability.COACH
        } else {
            CoachingAvailability.NONE
        }
    }

    private fun showInbox(inbox: InboxResponse, senders: List<SenderUi>) {
        updateAvailability(senders)
        // Concat Banner adapter only if to be visible
        // otherwise use only original Adapter
        if (availability != CoachingAvailability.NONE) {
            // A new ConcatAdapter is set on every content state, with the banner rows placed
            // before the inbox rows.
            binding.recycler.adapter = ConcatAdapter(bannerAdapter, inboxAdapter)
        } else {
            binding.recycler.adapter = inboxAdapter
        }

        binding.inbox = inbox
        // senders must be refreshed here, because the type-2 replay below calls
        // openNewConversation, which reads them.
        this.senders.clear()
        this.senders.addAll(senders)
        // The conversation request is only replayed for an eligible response. Until then, its
        // arguments are kept for a later content state.
        if (inbox.isEligible) {
            // Handle navigation intent passed in the arguments
            val nextIntentType = arguments?.getInt("next_intent_type", 0) ?: 0

            if (nextIntentType == 1) { // conversation intent
                val intent = arguments?.let {
                    // On API 33 and above, the typed getParcelable is used; older versions fall
                    // back to the deprecated untyped call and a cast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getParcelable("next_intent", Intent::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        it.getParcelable("next_intent") as? Intent
                    }
                }


                // The keys are removed before launching, so the next content state does not open
                // the conversation again. startActivity is used here, not resultLauncher, so
                // returning from this screen does not reload the inbox.
                intent?.let { navigationIntent ->
                    arguments?.remove("next_intent_type")
                    arguments?.remove("next_intent")
                    startActivity(navigationIntent)
                }
            }


        }
        // Runs on every content state, whether or not the response is eligible.
        inboxAdapter.updateItems(inbox.data)
        // For an eligible response with an error, this replaces the retry listener with
        // refreshInbox.
        if (inbox.hasError && inbox.isEligible) {
            binding.contentView.setOnRequestContentListener(::refreshInbox)
        }
        if (inbox.emptyState && inbox.isEligible) {
            binding.careTeamCard.careTeam.root.setOnClickListener(::onLearnMoreClick)

            // Set accessibility for screen reader use
            binding.careTeamCard.careTeam.headline.setAccessibilityHeading()

            val imageUrl = remoteConfig.careTeamImageUrl
            // An empty URL skips loading and leaves the image view as it is.
            if (imageUrl.isNotEmpty()) {
                binding.careTeamCard.careTeam.careTeamImage.load(imageUrl) {
                    placeholder(R.drawable.avatar_placeholder)
                    error(R.drawable.avatar_placeholder)
                }
            }
        }
        binding.swipeRefresh.isRefreshing = false

        // Applies the new inbox to the views right away, before the button becomes active and
        // before any new-conversation launch below.
        binding.executePendingBindings()
        binding.startConversation.isActivated = true

        // Type 2 is read again here and handled without the eligibility check. openNewConversation
        // runs before the pre-populated keys are removed, because it reads them.
        val nextIntentType = arguments?.getInt("next_intent_type", 0) ?: 0

        if (nextIntentType == 2) { // start conversation intent
            openNewConversation()

            // Clear intent to prevent replaying it every time
            arguments?.remove("next_intent_type")
            arguments?.remove("next_intent")
            arguments?.remove("pre_populated_message")
            arguments?.remove("pre_populated_source")
            arguments?.remove("sender_category")
        }
    }
}


/**
 * The Hilt base of the coaching inbox (what Hilt's plugin generates for an @AndroidEntryPoint fragment): it
 * makes the fragment's component, injects the fragment once attached and gives its view models the
 * application's factories.
 */
abstract class CoachingInboxFragmentBase : BaseCoachingFragment(), dagger.hilt.internal.GeneratedComponentManager<Any> {
    /**
     * Created on first use, which happens when onAttach asks for the component.
     */
    private val componentManager by lazy { dagger.hilt.android.internal.managers.FragmentComponentManager(this) }
    private var injected = false

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // onAttach can run again if the fragment is re-attached. The flag limits injection to once
        // per instance, so the injected fields are never replaced.
        if (!injected) {
            injected = true
            (InboxFragmentInjector::class.java.cast(generatedComponent())).injectInbox(this as CoachingInboxFragment)
        }
    }

    /**
     * The view models from viewModels() are created through this factory, which wraps the
     * superclass's default one.
     */
    override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory
        get() = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
            this, super.defaultViewModelProviderFactory
        )
}

/** The fragment component injects the coaching inbox through this. */
interface InboxFragmentInjector {
    fun injectInbox(fragment: CoachingInboxFragment)
}
