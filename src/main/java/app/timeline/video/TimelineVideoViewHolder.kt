/*
 * Drives inline video playback for a timeline row and mirrors player state in the row's buttons
 * and play overlay. bind stores the TimelineUiModel and wires the thumbnail, mute, pause, expand
 * and click-target listeners. From there control goes to startPlayback, either from a thumbnail
 * tap or from a visibility callback at half visibility, and then to the shared PlayerController.
 * The controller's Player.Listener and PlayerCallbacks events flow back into the overlay and icon
 * methods. Subclasses supply the views and the ad URL builder. Visibility is measured from global
 * rects, with a one-shot layout listener that re-reports attachment when the item is not yet laid
 * out.
 */
package app.timeline.video

import video.VideoAttachable
import video.ViewAttachListener

import android.content.Context
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView

import app.main.BaseApplication

import analytics.Analytics

import com.dordevan.media.domain.PlayState
import com.dordevan.media.handlers.AnalyticsHandler
import com.dordevan.media.handlers.VideoPlayMilestonesHandler
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.timeline.ui.viewholders.TimelineViewHolder
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.VideoSelectionListener
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.ovia.utils.setToggleIcon
import com.britezo.ovia.utils.setVisibleToggleIcon

import com.britezo.pregnancy.R

import mediaevents.EventListener
import timber.log.Timber

import video.PlayerCallbacks
import video.PlayerController

abstract class TimelineVideoViewHolder(itemView: View,
                                       private val videoExpander: VideoSelectionListener,
                                       private val playerController: PlayerController?)
    : TimelineViewHolder(itemView), VideoAttachable, Player.Listener,
        PlayerCallbacks {

    protected val context: Context = itemView.context
    private var imageLoader: ActivityThumbnailLoader? = null
    private var overlayView: ImageView? = null
    /**
     * Playback position captured when the row stops being visible and handed back to the
     * controller through saveProgress when auto-play resumes.
     */
    private var savedPosition: Long = 0

    private var attachListener: ViewAttachListener? = null
    @JvmField
    var timelineUiModel: TimelineUiModel? = null
    private var attached = true

    fun setImageLoader(loader: ActivityThumbnailLoader?) {
        imageLoader = loader
    }

    override fun onVisibilityChanged(isVisible: Boolean, visibleFraction: Float) {
        if (isVisible) {
            // Acts only when the reported fraction is exactly 0.5f, so tracking pings and
            // auto-play fire at that single value, not for every fraction above it.
            if (visibleFraction == 0.5f) {
                val tracking = timelineUiModel?.visibilityTracking
                if (tracking != null && !tracking.isEmpty()) {
                    for (url in tracking) {
                        NetworkUtils.pingUrl(BaseApplication.getInstance().httpClient, url)
                    }
                }

                if (timelineUiModel?.isVideoAutoPlay == true) {
                    // The saved position is restored and the state is set to PLAY before setUp,
                    // and startPlayback(false) means this visibility-driven start gets an empty ad
                    // tag.
                    playerController?.saveProgress(videoId, savedPosition)
                    playerController?.playState = PlayState.PLAY
                    startPlayback(false)
                }
            }

        } else {
            // The position is only remembered for a video the controller has already played, so an
            // unplayed row keeps its previous savedPosition.
            if (playerController != null && playerController.hasPlayed(videoId)) {
                savedPosition = playerController.currentPosition
            }
        }
    }

    private fun startPlayback(autoPlay: Boolean) {
        val adTag: String
        // Only the tap path (playVideo) passes true and gets a subclass-built ad URL from the view
        // type, user data type and content URL.
        if (autoPlay) {
            val viewType: Int? = timelineUiModel?.viewType
            val userDataType: Int? = timelineUiModel?.userDataType
            adTag = buildAdUrl(viewType, userDataType, contentUrl)

        } else {
            adTag = ""
        }

        val descriptor = VideoDescriptor.createInstanceWithAdUrl(videoId, adTag)

        timelineUiModel?.let {
            //bind analytics handler
            val handlers = LinkedHashSet<EventListener>()
            val milestones = it.videoPlayMilestones
            if (milestones != null) {
                val httpClient = BaseApplication.getInstance()
                        .httpClient
                handlers.add(VideoPlayMilestonesHandler(milestones,
                        httpClient, false))
            }
            handlers.add(AnalyticsHandler(videoId, AnalyticsHandler.Companion.PlayerType.TIMELINE))
            playerController?.setSelectedTracks(handlers)
        }
        // The holder itself is passed for both callback arguments, and the thumbnail's parent is
        // cast to ConstraintLayout as the container for the player.
        playerController?.setUp(
                descriptor, thumbnail?.parent as ConstraintLayout,
                thumbnail,
                itemView,
                this, this, true)
    }

    abstract val topButton: ImageView?
    abstract val muteButton: ImageView?
    abstract val pauseButton: ImageView?
    abstract val thumbnail: ImageView?
    abstract val clickTarget: View
    /**
     * getGlobalVisibleRect returns false while the item is off screen or not laid out. In that
     * case a listener removes itself on the next layout and re-reports attachment, so visibility
     * is checked again. This call then returns the rect left by getGlobalVisibleRect.
     */
    private fun getVisibleRect(): Rect {
        // Initially invisible, check for visibility after layout
        val rect = Rect()
        if (!itemView.getGlobalVisibleRect(rect, Point())) {
            itemView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    attachListener?.onAttached(this@TimelineVideoViewHolder, itemView.parent as? RecyclerView)
                }
            })
        }
        return rect
    }

    override fun getVisibleFraction(): Float {

        val visibleRect = getVisibleRect()
        val parentVisibleRect = this.parentVisibleRect
        var visibleRatio = 0.0f
        if (parentVisibleRect != null) {
            // contains short-circuits. Otherwise intersect shrinks the fresh parent rect in place,
            // but the ratio below only uses visibleRect. Example: 1080x300 visible of a 1080x600
            // item gives 324000/648000 = 0.5. A zero-sized item counts as fully visible (1).
            if (parentVisibleRect.contains(visibleRect) || parentVisibleRect.intersect(visibleRect)) {
                val a = visibleRect.height()*visibleRect.width()
                val b = itemView.width * itemView.height
                visibleRatio = (if (b > 0) a.toFloat() / b.toFloat() else 1f).toFloat()
            }
        }
        return visibleRatio
    }

    protected val parentVisibleRect: Rect?
        protected get() {
            // Null when the item is detached, which makes getVisibleFraction report 0.
            if (itemView.parent == null) {
                return null
            }
            val rect = Rect()
            val point = Point()
            (itemView.parent as View).getGlobalVisibleRect(rect, point)
            return rect
        }

    override fun bindPlayerView(view: PlayerView?) {
        // The lambda is invoked immediately. Each call builds a new play icon tinted with the
        // theme's secondary inverse text colour and replaces the previous overlay reference.
        overlayView = {
            val thumbnail = ImageView(context).also {
                it.setImageResource(R.drawable.ic_play_circle_fill)
                it.setColorFilter(ThemeUtils.getThemeColor(it.context, android.R.attr.textColorSecondaryInverse), PorterDuff.Mode.SRC_IN)
                it.contentDescription = it.context.getString(R.string.accessibility_video_play)
            }
            thumbnail
        }()

        val parent = view?.parent as ConstraintLayout
        val width = context.resources.getDimension(R.dimen.video_play_icon_width).toInt()
        val height = context.resources.getDimension(R.dimen.video_play_icon_height).toInt()
        // Constraining all four sides to exo_player centres the fixed-size icon over the player.
        val layoutParams = ConstraintLayout.LayoutParams(width, height).also {
            it.startToStart = R.id.exo_player
            it.endToEnd = R.id.exo_player
            it.topToTop = R.id.exo_player
            it.bottomToBottom = R.id.exo_player
        }
        parent.addView(overlayView, layoutParams)
    }

    override fun onPlaybackStarted() {
        (thumbnail?.parent as ViewGroup).run { this.removeView(overlayView) }
        setToggleIcon(true, muteButton, context.resources)
        pauseButton?.visibility = View.GONE
    }

    override fun setAttachListener(listener: ViewAttachListener?) {
        attachListener = listener
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        // The overlay is hidden while the controller reports playing or a PLAY state, and shown
        // otherwise, including when there is no controller.
        overlayView?.visibility = if (playerController != null && playerController.isPlaying) View.GONE else if (playerController?.playState == PlayState.PLAY) View.GONE else View.VISIBLE
        setVisibleToggleIcon(playerController?.playState == PlayState.PAUSE, pauseButton, context.resources)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Buffering always hides the overlay, READY shows it only when paused, and other states
        // leave it unchanged.
        if (playbackState == Player.STATE_BUFFERING) {
            overlayView?.visibility = View.GONE
        } else if (playbackState == Player.STATE_READY) {
            if (playerController?.playState == PlayState.PAUSE) overlayView?.visibility = View.VISIBLE
        }
    }

    /**
     * -1 stands for an unbound holder.
     */
    override fun getItemKey(): Int = timelineUiModel?.hashCode() ?: -1

    protected val videoId: String?
        protected get() = timelineUiModel?.bodyDescription
    abstract fun buildAdUrl(viewType: Int?, userDataType: Int?, videoUrl: String?): String

    protected val contentUrl: String?
        protected get() = timelineUiModel?.bodyDetail
    private val caption: String?
        get() = timelineUiModel?.bodyCaption

    private val videoTitle: String?
        get() {
            // No title is given without a video id, even if uniqueId is set.
            if (videoId.isNullOrEmpty()) return null
            return timelineUiModel?.uniqueId
        }

    private val isPlayable: Boolean
        get() = timelineUiModel?.isBodyHighlighted == true

    private fun expandVideo() {
        // Pausing first means the position and playing flag read below come from the paused
        // controller. Example: stopped at 12000 ms gives time 12000, and a still-playing report
        // gives 0. Both values stay 0 for a video never played.
        playerController?.pause()
        var time: Long = 0
        var duration: Long = 0
        playerController?.let {
            if (it.hasPlayed(videoId)) {
                time = if (it.isPlaying) {
                    0 // Reset to beginning if playing
                } else {
                    it.currentPosition
                }
                duration = it.duration
            }
        }
        val video = VideoDescriptor(videoId, videoTitle, contentUrl, time, duration, caption, timelineUiModel?.videoPlayMilestones)
        videoExpander.onVideoSelected(video)
        // The tap event is logged only when the position reads 0 after building the descriptor.
        playerController?.let { if (it.currentPosition == 0L) Analytics.logEventWithAttribute("TimelineVideoTapped", "itemId", timelineUiModel?.id.toString()) }
    }

    override fun bind(data: Any?) {
        timelineUiModel = data as TimelineUiModel?
        if (isPlayable && thumbnail != null) {
            thumbnail?.setOnClickListener {
                playVideo()
            }
            if (playerController != null && playerController.hasPlayed(videoId)) {
                thumbnail?.visibility = View.GONE
            }
            val caption = this.caption
            if (caption != null && caption.isNotEmpty() && playerController != null && !playerController.hasPlayed(videoId)) {
                imageLoader?.loadImage(ActivityThumbnailLoader.Params.create(this.caption.hashCode().toString(), null, this.caption), thumbnail, false)
            }
        }

        // The mute, expand and pause buttons get listeners on every bind, whether or not the model
        // is playable.
        muteButton?.setOnClickListener{
            toggleVolume()
        }

        topButton?.setOnClickListener {
            expandVideo()
        }
        pauseButton?.setOnClickListener {
            pauseVideo()
        }
        if (isPlayable) {
            clickTarget.setOnClickListener {
                expandVideo()
            }
            clickTarget.isClickable = true
        }
    }

    private fun pauseVideo() {
        //toggle state for icons
        playerController?.setPlayState(null)
        // The icon reflects whatever state the controller reports after setPlayState(null).
        setVisibleToggleIcon(playerController?.playState == PlayState.PAUSE, pauseButton, context.resources)
    }

    private fun toggleVolume() {
        playerController?.toggleMute()
        // Falls back to the unmuted icon when there is no controller.
        setToggleIcon(playerController?.isMuted ?: false, muteButton, context.resources)
    }

    private fun playVideo() {
        Timber.tag("EXO_TAG").d("Going to play video $videoId")
        // A tap always starts from the beginning, unlike the visibility path, which restores
        // savedPosition.
        playerController?.currentPosition = 0

        startPlayback(true)
    }

    public override fun onViewAttached() {
        super.onViewAttached()
        attached = true
        // The parent is cast to RecyclerView without a null check, so this expects to be called
        // while attached to the list.
        attachListener?.onAttached(this, itemView.parent as RecyclerView)
    }

    public override fun onViewDetached() {
        // The flag is cleared before the superclass and listener are told about the detach.
        attached = false
        super.onViewDetached()
        attachListener?.onDetached(this)
    }
}
