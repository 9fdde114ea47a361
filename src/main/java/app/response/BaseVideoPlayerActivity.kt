/*
 * Hosts a single media3 ExoPlayer that plays the video described by a parcelable intent extra,
 * full-screen and with the screen kept on. onCreate reads the views and the descriptor. onStart or
 * onResume builds the player only while none exists, and onDestroy releases it. Subclasses hook in
 * through onPlayerInitialized and may override releasePlayer. The activity listens to its own
 * player, so ready-state and track changes switch between a separate play button during ads and
 * the standard controller otherwise.
 */
package app.response

import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.ErrorMessageProvider
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.britezo.ovia.data.model.video.VideoDescriptor
import okhttp3.OkHttpClient
import playerevents.PlayerWrapper
import timber.log.Timber
import videoplayer.R

abstract class BaseVideoPlayerActivity : AppCompatActivity(), Player.Listener {
    /**
     * Non-null only between initializePlayer and releasePlayer. Both lifecycle callbacks check it
     * for null so that they never build a second player.
     */
    protected var exoPlayer: ExoPlayer? = null
        private set
    protected lateinit var playButton: ImageView
    protected lateinit var eventEmitter: PlayerWrapper
    protected lateinit var videoDescriptor: VideoDescriptor

    private lateinit var playerView: PlayerView

    lateinit var okHttpClient: OkHttpClient

    private fun initializePlayer() {
        val mediaSourceFactory =
            DefaultMediaSourceFactory(this)

        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        exoPlayer = ExoPlayer.Builder(this)
            .setMediaSourceFactory(mediaSourceFactory)
            .setAudioAttributes(audioAttributes, true)
            .build()
        playerView.player = exoPlayer
        // A new emitter is created for each new player, so eventEmitter is always initialized
        // whenever exoPlayer is non-null, and releasePlayer depends on that.
        eventEmitter = PlayerWrapper(exoPlayer!!)
        // Runs after the player and eventEmitter exist but before any media item is set or the
        // player is prepared.
        onPlayerInitialized()

        val startPosition = videoDescriptor.position
        val mediaItem = MediaItem.Builder()
            .setUri(videoDescriptor.videoUrl)
            .build()
        Timber.tag("EXO_TAG").d("Will play video: ${videoDescriptor.videoUrl}")
        exoPlayer?.apply {
            // The listener is registered before prepare so that the first STATE_READY and track
            // updates reach this activity.
            addListener(this@BaseVideoPlayerActivity)
            seekTo(startPosition)
            // With resetPosition set to false, the position from the seekTo above is kept, so
            // playback starts at the descriptor's position.
            setMediaItem(mediaItem, false)
            setPlayWhenReady(true)
            prepare()
        }
    }

    abstract fun onPlayerInitialized()

    private fun updateControllerVisibility() {
        // While an ad plays, the standard controller is hidden and kept from showing itself again,
        // which leaves only playButton visible.
        if (exoPlayer?.isPlayingAd() == true) {
            playButton.visibility = View.VISIBLE
            playerView.hideController()
            playerView.controllerAutoShow = false
        } else {
            playButton.visibility = View.GONE
            playerView.controllerAutoShow = true
        }
    }

    open fun releasePlayer() {
        (exoPlayer != null).takeIf {
            it
        }?.also {
            eventEmitter.release()
            exoPlayer?.release()
            exoPlayer = null
            playerView.player = null
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_player_activity)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        playButton = findViewById(R.id.playButton)

        playerView = findViewById(R.id.playerView)
        playerView.setErrorMessageProvider(object :
            ErrorMessageProvider<PlaybackException> {
            // Every playback error maps to its own error code paired with the same localized
            // message.
            override fun getErrorMessage(e: PlaybackException): Pair<Int, String> =
                Pair(e.errorCode, getString(R.string.video_error_message))
        })

        // API 33 and later use the typed overload. Both paths fall back to createInstance(null)
        // when the extra is missing.
        videoDescriptor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getParcelableExtra(
                "extra_video_descriptor", VideoDescriptor::class.java
            ) ?: VideoDescriptor.createInstance(null)
        else
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("extra_video_descriptor")
                ?: VideoDescriptor.createInstance(
                    null
                )
    }


    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused but the player is kept; only releasePlayer, called from onDestroy,
        // frees it.
        exoPlayer?.setPlayWhenReady(false)
        playerView.onPause()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            updateControllerVisibility()
        }
    }

    override fun onResume() {
        super.onResume()
        // onStart runs first and normally has already built the player, so this branch runs only
        // when exoPlayer is still null at resume.
        if (exoPlayer == null) {
            initializePlayer()
            playerView.onResume()

        }
    }

    override fun onStart() {
        super.onStart()
        if (exoPlayer == null) {
            initializePlayer()
            playerView.onResume()
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        updateControllerVisibility()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The system bars are hidden again each time the window regains focus, and a swipe shows
        // them only transiently.
        if (!hasFocus) {
            return
        }
        val insetsController =
            WindowCompat.getInsetsController(window, window.decorView)
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
    }

    companion object {

    }
}
