/*
 * Plays video inside list items with one shared ExoPlayer and one PlayerView that move from item
 * to item. setUp binds an item's container, thumbnail and callbacks, loads the item's URL and
 * starts playback. The first buffering event then inserts the PlayerView beside the thumbnail and
 * adds a progress bar. When the bound item view detaches, releasePlayer stops playback, removes
 * the view and shows the thumbnail again, but keeps the player for the next setUp. Positions saved
 * for a URL that is not on screen wait in pendingPositions until that URL is set up again.
 */
package com.dordevan.media.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.CaptioningManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.ErrorMessageProvider
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.dordevan.media.domain.PlayState
import com.britezo.ovia.data.model.video.VideoDescriptor
import video.PlayerCallbacks
import video.PlayerController
import com.britezo.pregnancy.R
import timber.log.Timber
import playerevents.PlayerWrapper
import mediaevents.EventListener

@OptIn(markerClass = [UnstableApi::class])
class ExoPlayerRecyclerView @JvmOverloads constructor(
    private val ctx: Context,
    attributes: AttributeSet?,
    defStyle: Int = -1,
) : RecyclerView(ctx, attributes, defStyle), PlayerController {

    companion object {
        private const val TAG = "EXO_TAG"
    }

    /**
     * Only one PlayerView exists for the whole list, so its parent changes each time a different
     * item is attached.
     */
    private val playerView: PlayerView = PlayerView(ctx)
    /**
     * Set in attachPlayerView and cleared only when removePlayerView finds the view in a parent;
     * releasePlayer does nothing while it is false.
     */
    private var videoAttached = false
    private var player: ExoPlayer? = null
    private var playerHelper: PlayerWrapper? = null
    /**
     * These listeners go to each new PlayerWrapper created in setUp, never to the wrapper made in
     * init.
     */
    private var listeners = mutableSetOf<EventListener>()
    private var recyclerPlayerListener: PlayerCallbacks? = null
    private var videoUrl: String? = null
    private var muted: Boolean = true
    /**
     * releasePlayer reads this only when videoAttached is true, which needs a prior setUp to have
     * started buffering, so the lateinit is set by then.
     */
    private lateinit var playerEventListener: Player.Listener
    private var itemView: View? = null
    private var thumbnailView: ImageView? = null
    private var containerLayout: ConstraintLayout? = null
    private var progressBar: ProgressBar? = null
    /**
     * Keyed by video URL; each entry is used once by setUp and then removed.
     */
    private val pendingPositions = mutableMapOf<String, Long>()

    init {
        playerView.visibility = View.GONE
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        playerView.useController = false
        playerView.id = R.id.exo_player

        // Error utility to support muli-language
        playerView.setErrorMessageProvider(object : ErrorMessageProvider<PlaybackException> {
            // Every error code maps to the same localized message, so users never see raw player
            // errors.
            override fun getErrorMessage(it: PlaybackException): Pair<Int, String> {
                return Pair(it.errorCode, ctx.getString(R.string.some_thing_went_wrong))
            }
        })

        // 1. Create a default TrackSelector
        val trackSelector = DefaultTrackSelector(
            context, AdaptiveTrackSelection.Factory()
        )
        val captioningManager = context.getSystemService(
            Context.CAPTIONING_SERVICE
        ) as CaptioningManager

        // The preferred text language is set only when system captions are on; a null caption
        // locale passes null through.
        if (captioningManager.isEnabled) {
            Timber.tag(TAG).d("Captions enabled, preferred lang: ${captioningManager.locale?.language}")
            trackSelector.setParameters(trackSelector.buildUponParameters()
                .setPreferredTextLanguage(captioningManager.locale?.language)
                .build()
            )

        }

        // 2. Create the player
        val supportMediaItem = DefaultMediaSourceFactory(context)

        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        player = ExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .setAudioAttributes(audioAttributes, true)
            .setMediaSourceFactory(supportMediaItem)
            .build()


        playerView.player = player
        // Placeholder wrapper; setUp releases it and builds a new one that carries the registered
        // listeners.
        playerHelper = player?.let { PlayerWrapper(it) }

        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            // Only the detach of the item currently bound by setUp releases playback; other items
            // scrolling away are ignored.
            override fun onChildViewDetachedFromWindow(view: View) {
                if (itemView != null && itemView == view) {
                    releasePlayer()
                }
            }
        })
        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(@Player.State state: Int) {
                when (state) {
                    Player.STATE_IDLE -> {
                        Timber.tag(TAG).d("STATE_IDLE")
                    }
                    Player.STATE_BUFFERING -> {
                        Timber.tag(TAG).d("STATE_BUFFERING")
                        // The view is attached lazily on the first buffering after setUp, so the
                        // thumbnail stays until media starts loading.
                        if (!videoAttached) {
                            attachPlayerView()
                        }
                        progressBar?.visibility = View.VISIBLE
                    }
                    Player.STATE_READY -> {
                        Timber.tag(TAG).d("STATE_READY")
                        progressBar?.visibility = View.GONE
                    }
                    Player.STATE_ENDED -> {
                        Timber.tag(TAG).d("STATE_ENDED")
                        // At the end, playback rewinds and pauses instead of stopping, so the next
                        // play toggle replays from the start.
                        player?.seekTo(0)
                        player?.playWhenReady = false
                    }
                }
            }
        })
    }

    private fun attachPlayerView() {
        // Borrowing the thumbnail's layout params makes the video take the thumbnail's size and
        // constraints.
        val newParams: ViewGroup.LayoutParams? = if (thumbnailView != null) thumbnailView?.layoutParams
        else RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // Without a thumbnail that has a ViewGroup parent, the index falls back to -1.
        val index = (thumbnailView?.parent as? ViewGroup)?.indexOfChild(thumbnailView) ?: -1
        // With the thumbnail at child index 2 the player goes in at 3, directly after it; without
        // a thumbnail, -1 + 1 puts it at index 0.
        containerLayout?.addView(playerView, index + 1, newParams)
        videoAttached = true
        playerView.requestFocus()
        playerView.visibility = View.VISIBLE
        playerView.alpha = 1f
        // Tapping the container toggles play/pause
        containerLayout?.setOnClickListener { setPlayState(null) }
        thumbnailView?.visibility = GONE

        // A new progress bar is made on every attach; removePlayerView takes it out again and
        // clears the field.
        progressBar = ProgressBar(context)
        val layoutParamsProgress = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        }
        containerLayout?.addView(progressBar, layoutParamsProgress)
        progressBar?.visibility = View.GONE

        recyclerPlayerListener?.bindPlayerView(playerView)
    }

    private fun removePlayerView(videoView: PlayerView) {
        // A view with no parent makes this return at once, which also skips the listener callback
        // at the end.
        val parent = videoView.parent as? ViewGroup ?: return
        val index = parent.indexOfChild(videoView)
        if (index >= 0) {
            parent.removeViewAt(index)
            videoAttached = false
            parent.setOnClickListener(null)
        }
        // The progress bar is looked for in the player view's parent, where attachPlayerView put
        // it.
        val progressIndex = parent.indexOfChild(progressBar)
        if (progressIndex >= 0) {
            parent.removeViewAt(progressIndex)
            progressBar = null
        }
        recyclerPlayerListener?.onPlaybackStarted()
    }

    private fun releasePlayer() {
        // The player is stopped and emptied but not released, so setUp can reuse it for the next
        // item.
        if (videoAttached) {
            player?.run {
                playWhenReady = false
                stop()
                clearMediaItems()
                // Dropping the item's event listener stops callbacks from reaching an item that is
                // no longer shown.
                removeListener(playerEventListener)
            }
            removePlayerView(playerView)
            playerView.visibility = View.INVISIBLE
            thumbnailView?.visibility = View.VISIBLE
            progressBar?.visibility = View.GONE
            playerHelper?.release()
        }
    }

    override fun toggleMute() {
        muted = !muted
        player?.volume = if (muted) 0f else 1f
    }

    override fun setUp(
        videoDescriptor: VideoDescriptor,
        viewParent: ConstraintLayout,
        imageView: ImageView?,
        itemView: View,
        playerEventListener: Player.Listener,
        recyclerPlayerListener: PlayerCallbacks?,
        isMuted: Boolean,
    ) {
        // A different callback object means a different item is being bound, so the old item's
        // playback is torn down first.
        if (this.recyclerPlayerListener != recyclerPlayerListener) {
            releasePlayer()
        }
        thumbnailView = imageView
        this.containerLayout = viewParent
        this.itemView = itemView
        muted = isMuted
        this.recyclerPlayerListener = recyclerPlayerListener
        // Removing the previous listener stops two items from both getting player events after a
        // rebind.
        if (this::playerEventListener.isInitialized) player?.removeListener(this.playerEventListener)
        this.playerEventListener = playerEventListener
        val actualUrl = videoDescriptor.videoUrl
        videoUrl = actualUrl
        playerView.visibility = View.INVISIBLE
        // Taking the view out of the old container clears videoAttached, so the next buffering
        // attaches it into the new container.
        removePlayerView(playerView)
        playerView.player = player

        // Listeners from setSelectedTracks reach playback only here, on the next setUp.
        player?.let {
            playerHelper?.release()
            playerHelper = PlayerWrapper(it)
            listeners.forEach { listener -> playerHelper?.register(listener) }
        }

        val media = MediaItem.Builder().setUri(actualUrl).build()
        player?.apply {
            addListener(playerEventListener)
            setMediaItem(media, false)
            prepare()
            playWhenReady = true
            volume = if (isMuted) 0f else 1f

            // For example, saveProgress("u", 12000) while another URL is showing stores 12000;
            // setUp with "u" seeks there after prepare and removes the entry, so later setUps
            // start fresh.
            if (pendingPositions.containsKey(actualUrl)) {
                val position = pendingPositions[actualUrl]
                seekTo(position ?: 0L)
                pendingPositions.remove(actualUrl)
            }
        }
    }

    override fun pause() {
        setPlayState(PlayState.PAUSE)
    }

    override fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    override fun hasPlayed(videoUrl: String?): Boolean {
        // True only when this URL is the current one and its view is showing, that is, after
        // buffering has attached it.
        return this.videoUrl != null && this.videoUrl == videoUrl && playerView.visibility == View.VISIBLE
    }

    override fun isMuted(): Boolean {
        return muted
    }

    /**
     * Frees the player for good; player becomes null, so every later call using player?. does
     * nothing.
     */
    fun release() {
        playerHelper?.release()
        player?.release()
        player = null
        itemView = null
        recyclerPlayerListener?.onPlaybackEnded()
        recyclerPlayerListener = null
    }

    /**
     * Replaces the whole set; the wrapper in use now is left as it is.
     */
    override fun setSelectedTracks(listeners: Set<EventListener>) {
        this.listeners.clear()
        this.listeners.addAll(listeners)
    }

    /**
     * releasePlayer releases the wrapper a second time when the view is attached.
     */
    fun stopPlayback() {
        playerHelper?.release()
        releasePlayer()
    }

    override fun getCurrentPosition(): Long {
        // Returns C.TIME_UNSET once release has cleared the player.
        return player?.currentPosition ?: C.TIME_UNSET
    }

    override fun setCurrentPosition(position: Long) {
        player?.seekTo(position)
    }

    override fun getDuration(): Long {
        return player?.duration ?: C.TIME_UNSET
    }

    override fun getPlayState(): PlayState {
        // Reads playWhenReady rather than isPlaying, so a video that is buffering but meant to
        // play reports PLAY.
        return if (player?.playWhenReady == true) PlayState.PLAY else PlayState.PAUSE
    }

    override fun saveProgress(videoUrl: String?, position: Long) {
        // A URL on screen seeks at once; any other non-empty URL with a positive position is kept
        // for its next setUp, and a position of 0 is dropped.
        if (this.hasPlayed(videoUrl)) {
            player?.seekTo(position)
        } else if (!videoUrl.isNullOrEmpty() && position > 0) {
            videoUrl.let { pendingPositions[it] = position }// -----Save Position
        }

    }

    override fun setPlayState(playState: PlayState?) {
        player?.run {
            when (playState) {
                // Null toggles playback; the container's click listener uses this to switch
                // between play and pause.
                null -> playWhenReady = !playWhenReady
                PlayState.PLAY -> playWhenReady = true
                PlayState.PAUSE -> playWhenReady = false
            }
        }
    }

}
