/*
 * Shows one coaching conversation as a chat screen: it reads the sender and conversation id from
 * its arguments, collects the view model's screen state while the view is started, and draws a
 * subject row, the messages and an away-message footer through one concatenated list. Sending,
 * deleting, pull-to-refresh and avatar changes all go through the view model, and state changes
 * come back through handleViewModelState. A new avatar is first uploaded, and its URL is saved in
 * preferences before the view model is told. Loading is tied to resume and polling is stopped on
 * pause. The base class injects the fields in onAttach, so config and avatarFileHandler are not
 * ready before then.
 */
package com.dordevan.coaching.ui.conversation

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dordevan.awssdkwrapper.AwsPhotoUpload
import com.dordevan.coaching.data.model.SenderCategory
import com.dordevan.coaching.data.model.SenderUi
import com.dordevan.coaching.viewmodel.ContentType
import com.dordevan.coaching.viewmodel.ConversationViewModel
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleHelper
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.DismissListener
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.ovia.utils.PicturesHandler
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.R
import app.main.AppPreferences
import app.menu.MediaActionDialog
import avatar.AvatarFileHandler
import upload.KeyBuilder
import com.britezo.ovia.ui.view.OviaSnackbar
import com.google.android.material.snackbar.Snackbar
import analytics.Analytics
import inbox.model.ConversationUi
import com.squareup.phrase.Phrase
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import java.io.File
import java.time.ZoneOffset
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConversationFragment : ConversationFragmentBase(),
    View.OnClickListener,
    TextWatcher,
    DismissListener,
    PicturesHandler.ImagePathListener {

    @Inject
    lateinit var config: AppPreferences

    @Inject
    lateinit var avatarFileHandler: AvatarFileHandler

    /**
     * Scoped to this fragment; the factory comes from the base class's
     * defaultViewModelProviderFactory.
     */
    private val viewModelDelegate by viewModels<ConversationViewModel>()

    private lateinit var sender: SenderUi
    private lateinit var progressToggle: ProgressToggleHelper
    private lateinit var input: EditText
    private lateinit var inputCounter: TextView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recycler: RecyclerView
    private lateinit var adapter: ConcatAdapter
    private lateinit var conversationAdapter: CoachMessageAdapter
    private lateinit var subjectAdapter: SubjectAdapter
    private lateinit var awayMessageAdapter: ConversationHeaderAdapter
    private lateinit var mediaActionsPicker: MediaActionDialog
    private lateinit var mediaContentPicker: PicturesHandler

    /**
     * Null means no custom avatar. It is passed to the message adapter when the adapter is built
     * and again in refreshAdapters.
     */
    private var avatarUri: Uri? = null
    /**
     * Set only in showConversation when the coaching status preference is on; otherwise it keeps
     * its last value, false at first. sendMessage passes its inverse, and updateSenderDescription
     * reads it.
     */
    private var isAway = false
    /**
     * True at start, after a send and after an avatar change, so only the next loaded conversation
     * scrolls to the end; showConversation clears it.
     */
    private var scrollToEndPending = true

    /**
     * Passed to the message adapter. When there is no activity or no clipboard service, nothing is
     * copied and no snackbar is shown.
     */
    private val onMessageCopied: (String) -> Unit = { text ->
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("Message", text))
            OviaSnackbar.makeSnackbar(view, R.string.messageCopied, Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun getScreenName(): String = "ConversationDetailsFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val userAvatar = config.userAvatar
        // A stored avatar ending in "/user.png" leaves avatarUri null, as if there were none.
        if (userAvatar != null && !userAvatar.endsWith("/user.png")) {
            avatarUri = Uri.parse(config.userAvatar)
        }
        val context = requireContext()
        mediaActionsPicker = MediaActionDialog(context, this)
        // The picker gets this fragment as its listener, so a chosen image comes back through
        // onPathSelected and then uploadProfilePicture.
        mediaContentPicker = PicturesHandler(this).apply { useSquareCrop() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.conversation, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragmentConversation, container, false)

        refreshLayout = root.findViewById(R.id.refreshLayout)
        recycler = root.findViewById(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(activity)
        progressToggle = ProgressToggleHelper(
            activity,
            root,
            R.id.progressContent
        ).apply {
            // The retry action forces a fetch, the same as onResume does.
            setOnRequestContentListener { retryLoad() }
        }

        input = root.findViewById(R.id.input)
        inputCounter = root.findViewById(R.id.inputCounter)
        input.addTextChangedListener(this)
        root.findViewById<View>(R.id.sendButton).setOnClickListener(this)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = requireArguments()
        // From API 33 the typed getParcelable is used; older versions use the deprecated call and
        // a safe cast, so a value of another type becomes null.
        val argumentSender: SenderUi? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable("sender", SenderUi::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelable<Parcelable>("sender") as? SenderUi
        }
        // Without a "sender" argument, as with newInstance, a placeholder coach with id -1 and the
        // coach title is used. showConversation replaces it once the activity title still matches
        // that coach title.
        sender = argumentSender
            ?: SenderUi(
                id = -1,
                name = getString(R.string.coachTitle),
                category = SenderCategory.COACH
            )

        activity?.title = sender.name
        updateSenderDescription()

        // A missing argument bundle or key both give -1.
        val conversationId = arguments?.getLong("conversation_id", -1L) ?: -1L
        viewModelDelegate.conversationId = conversationId

        lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again on return, so
            // state emitted while stopped is only handled after the restart.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModelDelegate.state
                    .collect { handleViewModelState(it) }
            }
        }

        activity?.let {
            refreshLayout.setColorSchemeColors(
                ThemeUtils.getColor(it, R.color.primary),
                ThemeUtils.getColor(it, R.color.secondary),
                ThemeUtils.getColor(it, R.color.tertiary),
                ThemeUtils.getColor(it, R.color.accent)
            )
        }
        refreshLayout.setOnRefreshListener { onSwipeRefresh() }
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstItem = (recyclerView.layoutManager as LinearLayoutManager?)
                    ?.findFirstCompletelyVisibleItemPosition()
                // Pull-to-refresh works only while the first row is fully visible. If there is no
                // layout manager, or no fully visible row (position -1), it is disabled.
                refreshLayout.isEnabled = firstItem != null && firstItem == 0
            }
        })

        conversationAdapter = CoachMessageAdapter(sender, onMessageCopied)
            .apply { avatarUri = this@ConversationFragment.avatarUri }
            .also { it.setActionsClickListener(this) }

        subjectAdapter = SubjectAdapter()
        awayMessageAdapter = ConversationHeaderAdapter()
        // The order sets the positions: the subject row comes first, then the messages, then the
        // away-message footer last.
        adapter = ConcatAdapter(subjectAdapter, conversationAdapter, awayMessageAdapter)
        recycler.adapter = adapter
        // Before any typing the description reports the full limit of 600.
        inputCounter.contentDescription = Phrase.from(getString(R.string.charactersLeft))
            .put("characters_left", 600)
            .format()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // Only characters at or below the space character are trimmed from the ends, so the count
        // ignores leading and trailing whitespace and control characters.
        val text = s.toString().trim { it <= ' ' }
        // For example, 150 trimmed characters give 450. More than 600 gives a negative number.
        val remain = 600 - text.length
        inputCounter.text = remain.toString()
        inputCounter.contentDescription = Phrase.from(getString(R.string.charactersLeft))
            .put("characters_left", remain)
            .format()
        // Fires at trimmed lengths 0, 200, 400 and 600. For example, reaching 200 characters sets
        // the description to 400 left, which is announced after half a second. The coroutine reads
        // contentDescription when it resumes, so it announces whatever value is current then.
        if (text.length % 200 == 0) {
            lifecycleScope.launch {
                delay(500)
                inputCounter.announceForAccessibility(inputCounter.contentDescription)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, so the upload callbacks in uploadProfilePicture are tied to the
        // shared uploader instance cancelling or finishing.
        AwsPhotoUpload.getInstance(requireContext()).cancelIncomplete()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are handed to the picker along with this fragment as listener; super is not
        // called.
        mediaContentPicker.onActivityResultForListener(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaContentPicker.clearCache()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.deleteConversation) {
            // The screen closes only later, when the state reaches ConversationClosed and
            // finishWithResult runs.
            viewModelDelegate.removeConversation()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPathSelected(path: String) {
        uploadProfilePicture(path)
    }

    override fun onCameraSelected() {
        mediaContentPicker.openCamera()
    }

    override fun onGallerySelected() {
        mediaContentPicker.launchPicker()
    }

    override fun onDeleteAvatar() {
        viewModelDelegate.removeProfileImage()
    }

    fun onViewPhoto() {
        OviaImageViewActivity.start(requireContext(), avatarUri)
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.sendButton -> {
                val message = input.text.toString()
                // Only a zero-length field blocks the send. The text is sent exactly as typed,
                // without trimming.
                if (TextUtils.isEmpty(message)) return
                AppUtils.hideKeyboard(activity)
                sendMessage(message)
            }
            R.id.mediaBasicButton -> mediaActionsPicker.showBasicOptions()
            R.id.mediaAllButton -> mediaActionsPicker.showAllOptions()
        }
    }

    /**
     * Every error and every loaded conversation stops the refresh spinner and shows content.
     * Loading and InitialState show progress instead.
     */
    private fun handleViewModelState(state: ScreenState) {
        when (state) {
            ScreenState.LoadingState -> {
                progressToggle.setState(ProgressShowToggle.State.PROGRESS)
            }

            is ScreenState.ErrorState -> {
                refreshLayout.isRefreshing = false
                progressToggle.setState(ProgressShowToggle.State.CONTENT)
                OviaSnackbar.makeSnackbar(requireActivity(), state.error, Snackbar.LENGTH_SHORT).show()
            }

            is ScreenState.ContentState -> when (val viewState = state.type) {
                ContentType.ConversationClosed -> {
                    finishWithResult()
                }

                is ContentType.LoadingComplete -> {
                    showConversation(viewState.conversation)
                }

                ContentType.ProfileImageRemoved -> {
                    clearAvatar()
                }

                ContentType.ProfileImageUpdated -> {
                    useUserAvatar()
                }

                ContentType.InitialState -> {
                    progressToggle.setState(ProgressShowToggle.State.PROGRESS)
                }
            }

            // Loading, ShowContent and Error are the states of the other view models, not
            // emitted here.
            else -> {}
        }
    }

    private fun showConversation(conversation: ConversationUi) {
        // A placeholder only hides progress. The lists, the title and the pending scroll stay as
        // they are, so the scroll happens on the first real load.
        if (conversation.isPlaceholder) {
            refreshLayout.isRefreshing = false
            progressToggle.setState(ProgressShowToggle.State.CONTENT)
            return
        }

        val activity = activity
        if (activity != null) {
            val title = activity.title
            // The title still equals the fallback coach title, so the sender is rebuilt from the
            // loaded conversation. The category comes from the first message, or stays the current
            // sender's category when there are no messages.
            if (title != null && title == getString(R.string.coachTitle)) {
                activity.title = conversation.senderName
                sender =  SenderUi(
                    id = conversation.senderId,
                    name = conversation.senderName,
                    category = conversation.messages.firstOrNull()?.sender?.category ?: sender.category
                )
            }
        }

        // Messages are replaced as a whole list on each load.
        conversationAdapter.submitList(conversation.messages)
        subjectAdapter.subject = conversation.subject
        // Only row 0 of the subject adapter is rebound for the new subject.
        subjectAdapter.notifyItemChanged(0)
        if (config.isCoachingStatusState) {
            val nowUtc = ZonedDateTime.now(ZoneOffset.UTC)
            // Away means the sender has an availability window and the current UTC time is outside
            // it; a sender with no window is never away.
            isAway = sender.hasAvailabilityWindow && !sender.isWithinAvailability(nowUtc)
            awayMessageAdapter.content = sender.awayMessage
            // The stored away-message flag is removed when the sender is available, before it is
            // read below. Being available now therefore changes the visibility computed just after.
            if (!isAway) {
                config.removeCoachingAwayMessage(conversation.id)
            }
            // For example, if the stored flag is set, the sender has a window and there are three
            // messages, the footer shows while away. When the sender is available, the flag has
            // just been removed, so the footer is hidden.
            val show = config.isCoachingAwayMessage(conversation.id) &&
                    sender.hasAvailabilityWindow && conversation.messages.isNotEmpty()
            awayMessageAdapter.contentVisible = show
            awayMessageAdapter.notifyItemChanged(0)
        }

        // With an itemCount of 7, a visible footer scrolls to 6 and a hidden one to 5, which skips
        // the last position.
        if (scrollToEndPending) {
            val last = if (awayMessageAdapter.contentVisible) {
                adapter.itemCount - 1
            } else {
                adapter.itemCount - 2
            }
            recycler.scrollToPosition(last)
            scrollToEndPending = false
        }

        refreshLayout.isRefreshing = false
        progressToggle.setState(ProgressShowToggle.State.CONTENT)
        updateSenderDescription()
    }

    private fun retryLoad() {
        loadConversation(true)
    }

    private fun onSwipeRefresh() {
        loadConversation(false)
    }

    private fun sendMessage(text: String) {
        // The second argument uses the away state from the last showConversation, so it may be
        // stale until the next load.
        viewModelDelegate.postMessage(text, !isAway)
        input.setText(null)
        // The scroll to the end happens on the next loaded conversation, not right away.
        scrollToEndPending = true

        Analytics.logScreen("ConversationSendMessageSendTapped")
    }

    private fun loadConversation(forceFetch: Boolean) {
        viewModelDelegate.loadConversation(forceFetch)
    }

    private fun updateSenderDescription() {
        val toolbar = activity?.findViewById<TextView>(R.id.toolbarTitle)
        if (toolbar != null) {
            // With a window, the name and the available or away text fill the coachDescription
            // pattern; otherwise only the name is read out.
            val description = if (sender.hasAvailabilityWindow) {
                val statusText = if (isAway) {
                    context?.getString(R.string.coachStatusAway)
                } else {
                    context?.getString(R.string.coachStatusAvailable)
                }
                Phrase.from(context?.getString(R.string.coachDescription))
                    .put("coach_name", sender.name)
                    .put("coach_status", statusText)
                    .format()
            } else {
                sender.name
            }
            toolbar.contentDescription = description
        }
    }

    private fun uploadProfilePicture(path: String) {
        progressToggle.setState(ProgressShowToggle.State.PROGRESS)
        val file = File(path)
        // The final flag is true. The key is marked as an image only when the file's media type is
        // IMAGE.
        val key = KeyBuilder(file, config.userCode, true)
            .setIsImage(FileStorageUtils.getMediaType(path) == FileStorageUtils.MediaType.IMAGE)
            .create()
        // The avatar URL is built from the same key passed to the upload, so both point to the
        // same object. It is stored only after the upload succeeds.
        val newAvatarUrl = "https://s3.amazonaws.com/example-bucket/user_images/" + key
        // On success the avatar URL is stored and the view model is told to refresh the profile
        // picture. On failure progress is hidden and an error snackbar is shown.
        AwsPhotoUpload.getInstance(requireContext()).uploadPhoto(
            key,
            file,
            {
                // On success the URL is stored before the view model is told. useUserAvatar later
                // reads it back from config when ProfileImageUpdated arrives.
                config.setUserAvatar(newAvatarUrl)
                avatarUri = Uri.parse(newAvatarUrl)
                viewModelDelegate.updateProfilePicture()
            }
        ) {
            // The failure callback leaves config and avatarUri unchanged.
            progressToggle.setState(ProgressShowToggle.State.CONTENT)
            OviaSnackbar.makeSnackbar(view, R.string.photoUploadError, Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume, the first one included, forces a fetch.
        loadConversation(true)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so polling runs only while the fragment is resumed.
        viewModelDelegate.stopPolling()
    }

    private fun clearAvatar() {
        // The handler's local copy is cleared first, then adapters rebind without an avatar.
        avatarFileHandler.clear()
        avatarUri = null
        refreshAdapters()
    }

    private fun useUserAvatar() {
        avatarUri = Uri.parse(config.userAvatar)
        refreshAdapters()
    }

    private fun finishWithResult() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * Setting the same adapter again makes the RecyclerView rebind every row, so the message
     * adapter's new avatarUri shows on existing rows. The next load then scrolls to the end.
     */
    private fun refreshAdapters() {
        scrollToEndPending = true
        conversationAdapter.avatarUri = avatarUri
        recycler.adapter = adapter
    }

    /**
     * The pager of com.britezo.ovia.ui.activity.ConversationDetailsActivity asks each page first
     * on back; this screen holds nothing that back closes, so the activity handles it.
     */
    fun handleBackPressed(): Boolean = false

    /** A page that comes into view loads its conversation afresh. */
    fun onSelected() {
        setSelected(true)
    }

    /**
     * A page selected before it is resumed loads on its first resume (onResume loads every time);
     * one already resumed loads now.
     */
    fun setSelected(selected: Boolean) {
        // Calling it with false has no effect.
        if (selected && isResumed) loadConversation(true)
    }

    companion object {
        /**
         * A page of ConversationDetailsActivity's pager. The conversation loads (and so counts as
         * read) the same way opened or not, and this is the coaching screen itself, so neither
         * flag changes what it shows.
         */
        @JvmStatic
        fun newInstance(conversationId: Int, isUnopened: Boolean, isCoaching: Boolean): ConversationFragment =
            ConversationFragment().apply {
                // The Int id is stored as a Long under "conversation_id". No sender is stored, so
                // onViewCreated starts with the fallback coach.
                arguments = Bundle().apply { putLong("conversation_id", conversationId.toLong()) }
            }
    }
}


/**
 * The Hilt base of the conversation screen (what Hilt's plugin generates for an @AndroidEntryPoint fragment): it
 * makes the fragment's component, injects the fragment once attached and gives its view models the
 * application's factories.
 */
abstract class ConversationFragmentBase : BaseOviaFragment(), dagger.hilt.internal.GeneratedComponentManager<Any> {
    /**
     * Created on first use, which is generatedComponent in onAttach.
     */
    private val componentManager by lazy { dagger.hilt.android.internal.managers.FragmentComponentManager(this) }
    /**
     * The flag stops a later attach of the same instance from injecting again.
     */
    private var injected = false

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // The cast throws if this is not a ConversationFragment or the component does not
        // implement the injector.
        if (!injected) {
            injected = true
            (ConversationFragmentInjector::class.java.cast(generatedComponent())).injectConversation(this as ConversationFragment)
        }
    }

    /**
     * Wraps the fragment's normal factory so viewModels can create the injected view models.
     */
    override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory
        get() = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
            this, super.defaultViewModelProviderFactory
        )
}

/** The fragment component injects the conversation screen through this. */
interface ConversationFragmentInjector {
    fun injectConversation(fragment: ConversationFragment)
}
