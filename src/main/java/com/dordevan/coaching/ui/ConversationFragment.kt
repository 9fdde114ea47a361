/*
 * Shows one coaching conversation, lets the user send messages, and manages the profile picture
 * shown next to their messages. onViewCreated binds a ConversationViewModel to the conversation id
 * from the arguments and observes its state, and handleState sends each state to showConversation,
 * finishWithResult or the profile-image handlers. Each load that reaches showConversation with a
 * non-empty conversation schedules a DelayedReloadTask, which reloads five seconds later and so
 * repeats while loads keep succeeding; onStop cancels it and every queued upload. Picture changes
 * flow from the pickers through MediaUploader to the view model and return as
 * PROFILE_IMAGE_UPDATED or PROFILE_IMAGE_REMOVED states.
 */
package com.dordevan.coaching.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import androidx.core.content.ContextCompat
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.tracking.Analytics
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.google.android.material.snackbar.Snackbar
import com.dordevan.coaching.R
import com.dordevan.coaching.data.model.Conversation
import com.dordevan.coaching.viewmodel.ConversationViewModel
import com.dordevan.coaching.viewmodel.State
import com.britezo.ovia.application.AppConfig
import com.britezo.ovia.data.utils.DateUtils
import com.britezo.ovia.remoteconfig.RemoteConfig
import com.britezo.ovia.services.avatar.AvatarFileHandler
import com.britezo.ovia.services.media.upload.MediaUploader
import com.britezo.ovia.services.media.upload.cancelTransfer
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.ovia.ui.utils.MediaActionsPicker
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggle
import com.britezo.ovia.ui.view.MessageBar
import com.britezo.ovia.utils.ConfigStorage
import com.britezo.ovia.utils.MediaActionsListener
import com.britezo.ovia.utils.MediaContentPicker
import com.britezo.ovia.utils.ThemeUtils
import dagger.android.support.AndroidSupportInjection
import java.util.LinkedList
import java.util.Queue
import javax.inject.Inject

internal class ConversationFragment : BaseFragment(),
    View.OnClickListener, TextWatcher, MediaActionsListener, MediaContentPicker.Callback {

    /**
     * Handed to ConversationAdapter as its copy callback; if there is no activity or no
     * ClipboardManager, nothing is copied and no confirmation is shown.
     */
    private val onMessageCopied = { message: String ->
        val activity = lifecycleActivity
        val systemClipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (systemClipboard != null) {
            systemClipboard.setPrimaryClip(ClipData.newPlainText("Message", message))
            MessageBar.make(view, R.string.message_copied, Snackbar.LENGTH_SHORT).show()
        }
    }

    private lateinit var viewModel: ConversationViewModel
    /**
     * Set from config in onCreate, cleared by removeProfileImage and replaced when an upload
     * completes; the adapter and the image viewer both read it.
     */
    private var pictureUri: Uri? = null

    private lateinit var input: EditText
    private lateinit var inputCounter: TextView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recycler: RecyclerView

    private lateinit var toggle: ProgressToggle

    private lateinit var adapter: ConversationAdapter
    @Inject lateinit var avatarFileHandler: AvatarFileHandler
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var mediaActionsPicker: MediaActionsPicker
    private lateinit var mediaContentPicker: MediaContentPicker

    /**
     * Every upload observer is queued here and stays, even after it completes, until onStop drains
     * the queue.
     */
    private val pendingTransfers: Queue<TransferObserver> = LinkedList()
    /**
     * Starts at -1; this class only reads it, passing it to the view model's removeProfileImage
     * and updateProfileImage.
     */
    @JvmField var pendingItemIndex = -1

    /**
     * True at start, so the first displayed load jumps to the last message; sendMessage and
     * refreshAdapter set it again so the next displayed load scrolls too.
     */
    private var shouldScrollToEnd = true

    @Inject lateinit var config: AppConfig
    @Inject lateinit var remoteConfig: RemoteConfig

    /**
     * Created in onCreate and set to null in onDestroy, after which the ?. calls on it do nothing.
     */
    private var reloadTask: DelayedReloadTask? = null
    /**
     * Sent with each message. It stays false until showConversation runs.
     */
    private var isOpenNow: Boolean = false

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so config, remoteConfig and the factory are set
        // before onCreate reads config.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Starts active, but nothing is posted until showConversation calls schedule.
        reloadTask = DelayedReloadTask(true)

        // the avatar URL takes priority over the user image URL; default avatars are not shown
        config.avatarUrl?.run {
            // run returns Unit whenever avatarUrl is non-null, so the elvis branch runs only when
            // avatarUrl is null; an avatar URL containing "default_avatars" leaves pictureUri null
            // rather than falling back to userImageUrl.
            if (!contains("default_avatars"))
                pictureUri = Uri.parse(this)
        } ?: config.userImageUrl?.run {
            pictureUri = Uri.parse(this)
        }

        mediaActionsPicker = MediaActionsPicker(lifecycleActivity, this)
        // Registered here and released in onDestroy, matching the fragment's create and destroy.
        mediaContentPicker = MediaContentPicker(this).apply { register() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_coaching_conversation, container, false)

        refreshLayout = view.findViewById(R.id.refresh)
        recycler = view.findViewById(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(lifecycleActivity)

        toggle = ProgressToggle(lifecycleActivity, view, R.id.progress_bar_layout)
        // Retry repeats the initial large-payload load.
        toggle.setRetryListener { this.loadConversation(true) }

        input = view.findViewById(R.id.input_comment)
        inputCounter = view.findViewById(R.id.counter)
        // Each edit updates the remaining-characters counter through afterTextChanged.
        input.addTextChangedListener(this)
        view.findViewById<View>(R.id.send_message_btn).setOnClickListener(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the default coaching title; showConversation later swaps that default for
        // the conversation title.
        lifecycleActivity?.title = arguments?.getString("sender_type_label") ?: getString(R.string.coaching_title)

        // Becomes -1 when there are no arguments or the key is absent.
        val coach = arguments?.run { requireArguments().getLong("conversation_id", -1) } ?: -1
        viewModel = ViewModelProvider(this, viewModelFactory).get(ConversationViewModel::class.java)
        viewModel.setConversationId(coach)
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed and
        // LiveData delivers only once the view is started, after adapter below is set.
        viewModel.getState().observe(viewLifecycleOwner, Observer { handleState(it) })

        // Only the first load and retry ask for the large payload; pull-to-refresh and timed
        // reloads pass false.
        loadConversation(true)

        lifecycleActivity?.run {
            refreshLayout.setColorSchemeColors(
                    ThemeUtils.getColorFromAttr(this, R.attr.colorPrimary),
                    ThemeUtils.getColorFromAttr(this, R.attr.colorSecondary),
                    ThemeUtils.getColorFromAttr(this, R.attr.colorTertiary),
                    ThemeUtils.getColorFromAttr(this, R.attr.colorAccent))
        }
        refreshLayout.setOnRefreshListener { loadConversation(false) }
        // Pull-to-refresh is enabled only while the first item is fully visible; first = 3
        // disables it, and a null layout manager gives null, which also disables it.
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val first = (recyclerView.layoutManager as LinearLayoutManager?)
                        ?.findFirstCompletelyVisibleItemPosition()
                refreshLayout.isEnabled = first == 0
            }
        })
        adapter = ConversationAdapter(onMessageCopied).apply {
            setProfileImageUri(pictureUri)
            setMediaActionsListener(this@ConversationFragment)
        }
        recycler.adapter = adapter
    }

    override fun onStop() {
        super.onStop()
        reloadTask?.cancel()
        // Cancels every queued transfer, including ones that already finished.
        while (!pendingTransfers.isEmpty()) {
            cancelTransfer(pendingTransfers.remove())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items other menu owners added, so only this menu shows.
        menu.clear()
        inflater.inflate(R.menu.menu_coach_details, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_delete -> {
                // On success the view model reports CONVERSATION_REMOVED, which closes the screen
                // through finishWithResult.
                viewModel.deleteConversation()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        reloadTask = null
        mediaContentPicker.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // All activity results go to the picker, which decides whether the request code is its
        // own.
        mediaContentPicker.handleActivityResult(this, requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.send_message_btn -> {
                val message = input.text.toString()
                // Only zero-length text is skipped; whitespace such as "  " is still sent.
                if (TextUtils.isEmpty(message)) {
                    return
                }
                ConfigStorage.hideKeyboard(lifecycleActivity)
                sendMessage(message)
            }
            R.id.take_photo_btn -> mediaActionsPicker.takePhoto()
            R.id.use_gallery_btn -> mediaActionsPicker.chooseFromGallery()
        }
    }

    private fun loadConversation(largePayload: Boolean) {
        viewModel.loadConversation(largePayload)
    }

    private fun finishWithResult() {
        // Only the CONVERSATION_REMOVED branch calls this, so RESULT_OK tells the caller the
        // conversation was deleted.
        lifecycleActivity?.setResult(Activity.RESULT_OK)
        lifecycleActivity?.finish()
    }

    private fun showConversation(it: Conversation) {
        // An empty conversation only stops the spinners; it leaves title and adapter untouched and
        // schedules no reload, so timed reloads stop here.
        if (it.isEmpty) {
            refreshLayout.isRefreshing = false
            toggle.switchState(ProgressShowToggle.State.CONTENT)
            return
        }

        val activity = lifecycleActivity
        // The title changes only while it is still the default, so a label passed in the arguments
        // is kept.
        if (activity?.title == getString(R.string.coaching_title)) { activity?.title = it.title }
        adapter.setMessages(it.messages, it.details)

        // Open hours are checked against the current New York time. Once the coach is seen as
        // open, the flag is cleared, so later loads skip the status block.
        isOpenNow = DateUtils.isTimeBetween(DateUtils.getCurrentTime("America/New_York"),
                remoteConfig.getTime("coaching_opening_time"),
                remoteConfig.getTime("coaching_closing_time"))
        // While the status block is enabled, hours appear only when closed, and the notice and
        // colour are set in both cases.
        if (config.shouldShowCoachingStatus()) {
            if (isOpenNow) {
                config.setShowCoachingStatus(false)
            } else {
                adapter.setOfficeHours(
                        remoteConfig.getFormattedTime("coaching_opening_time", true),
                        remoteConfig.getFormattedTime("coaching_closing_time", true)
                )
            }
            // Open gives coaching_available, closed gives coaching_unavailable.
            adapter.setStatusColor(ContextCompat.getColor(requireContext(),
                    if (isOpenNow) R.color.coaching_available else R.color.coaching_unavailable))
            adapter.setNotice(config.getCoachingStatusMessage())
        }
        if (shouldScrollToEnd) {
            // Scrolls to the last item, index itemCount - 1.
            recycler.scrollToPosition(adapter.itemCount - 1)
            shouldScrollToEnd = false
        }
        refreshLayout.isRefreshing = false
        toggle.switchState(ProgressShowToggle.State.CONTENT)
        // Queues the next quiet reload ACTIVITY_TRACKING_DELAY (5000 ms) later.
        reloadTask?.schedule()
    }

    private fun removeProfileImage() {
        // Deletes the local avatar file, then clears the URI so rows show no picture.
        avatarFileHandler.deleteAvatarFile()
        pictureUri = null
        refreshAdapter()
    }

    private fun updateProfileImage() {
        // Reads the URL that the upload listener stored in config on completion.
        pictureUri = Uri.parse(config.userImageUrl)
        refreshAdapter()
    }

    private fun handleState(state: State) {
        // Errors stop both spinners and show the content before the message bar appears over the
        // activity.
        if (state is State.Error) {
            refreshLayout.isRefreshing = false
            toggle.switchState(ProgressShowToggle.State.CONTENT)
            MessageBar.makeInActivity(
                requireActivity(),
                state.error.getDisplayMessage(requireContext()),
                Snackbar.LENGTH_SHORT
            ).show()
        } else if (state == State.Loading) {
            toggle.switchState(ProgressShowToggle.State.PROGRESS)
        } else if (state is State.Success) {
            val type = state.type
            when (type) {
                State.Success.Type.INITIAL_STATE -> {
                    // The view model's starting state is shown as progress, like Loading.
                    toggle.switchState(ProgressShowToggle.State.PROGRESS)
                }
                State.Success.Type.LOADING_COMPLETE -> showConversation(viewModel.getConversation())
                State.Success.Type.CONVERSATION_REMOVED -> finishWithResult()
                State.Success.Type.PROFILE_IMAGE_REMOVED -> removeProfileImage()
                State.Success.Type.PROFILE_IMAGE_UPDATED -> updateProfileImage()
                else ->{}
            }
        }
    }

    private fun sendMessage(message: String) {
        // Clearing the input fires afterTextChanged, which resets the counter to 600.
        viewModel.sendMessage(message, isOpenNow)
        input.setText(null)
        shouldScrollToEnd = true
        Analytics.trackEvent("ConversationSendMessageSendTapped")
    }

    private fun refreshAdapter() {
        shouldScrollToEnd = true
        adapter.setProfileImageUri(pictureUri)
        // Setting the same adapter again makes the list rebind every row, so rows pick up the new
        // picture URI.
        recycler.adapter = adapter
    }

    override fun beforeTextChanged(charSequence: CharSequence,
                                   start: Int,
                                   count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        // Counts the text trimmed of characters up to ' '; "  hi " trims to "hi", giving 600 - 2 =
        // 598.
        val leftSymbolsCount = MAX_INPUTFIELD_LENGTH - StringBuilder(editable.trim { it <= ' ' })
                .toString().length
        inputCounter.text = leftSymbolsCount.toString()
    }

    override fun onViewPhoto() {
        // pictureUri may be null here when no picture is set.
        OviaImageViewActivity.start(requireContext(), pictureUri)
    }

    override fun onCameraSelected() {
        mediaContentPicker.openCamera()
    }

    override fun onGallerySelected() {
        mediaContentPicker.openGallery()
    }

    override fun onRemovePhoto() {
        // The result comes back as PROFILE_IMAGE_REMOVED, which runs removeProfileImage.
        viewModel.removeProfileImage(pendingItemIndex)
    }

    override fun onMediaPicked(imagePath: String) {
        uploadImage(imagePath)
    }

    private fun uploadImage(imagePath: String) {
        // Progress stays up until a state or an error changes it.
        toggle.switchState(ProgressShowToggle.State.PROGRESS)

        // The stored user image URL and pictureUri switch to the new key only when the upload
        // completes.
        val (imageKey, obj) = MediaUploader(requireContext(), imagePath)
            .setUserCode(config.userCode)
            .setChildCode(null)
            .setUsePrivateAcl(false)
            .upload()

        val currentObserver: TransferObserver? = obj

        // The listener is attached only when the uploader returned an observer.
        currentObserver?.setTransferListener(object : TransferListener {
            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {}

            override fun onStateChanged(id: Int, state: TransferState) {
                // Only COMPLETED is acted on; failures reach onError.
                if (TransferState.COMPLETED == state) {
                    // The stored URL and pictureUri are both built from the uploaded key, so they
                    // point at the same image.
                    config.userImageUrl = "https://uploads.example/user_images/$imageKey"
                    pictureUri = Uri.parse("https://uploads.example/user_images/$imageKey")
                    // On completion the view model reports PROFILE_IMAGE_UPDATED, and
                    // updateProfileImage then re-reads config.userImageUrl set here.
                    viewModel.updateProfileImage(pendingItemIndex)
                }
            }

            override fun onError(id: Int, ex: Exception) {
                // Restores the content and reports the failure; pictureUri and config keep their
                // old values.
                toggle.switchState(ProgressShowToggle.State.CONTENT)
                MessageBar.make(
                    view,
                    R.string.upload_failed,
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        })

        // Queued so onStop can cancel it if the fragment stops mid-upload.
        pendingTransfers.add(obj)
    }

    /**
     * Runnable posted on the main looper, so its reload runs on the UI thread.
     */
    private inner class DelayedReloadTask(private var active: Boolean = false) : Runnable {

        private val handler = Handler(Looper.getMainLooper())

        /**
         * removeCallbacks drops pending posts, and clearing active stops a run already under way
         * from reloading.
         */
        fun cancel() {
            handler.removeCallbacks(this)
            active = false
        }

        fun schedule() {
            // Each call posts the runnable again and re-enables it after a cancel.
            active = true
            handler.postDelayed(this, ACTIVITY_TRACKING_DELAY.toLong())
        }

        override fun run() {
            // An inactive task does nothing, so a cancel in onStop stops polling until a load
            // completes again.
            if (active) {
                loadConversation(false)
            }
        }
    }

    override fun getTrackingName(): String {
        return "ConversationDetailsFragment"
    }

    companion object {

        /**
         * Starting value of the remaining-characters counter.
         */
        private const val MAX_INPUTFIELD_LENGTH = 600
        /**
         * Reload delay in milliseconds: 1000 * 5 = 5000.
         */
        private const val ACTIVITY_TRACKING_DELAY = 1000 * 5
    }
}
