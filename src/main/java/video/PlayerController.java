/*
 * Declares a video player controller contract: play state, per-video progress, position, duration,
 * mute, track selection, and setUp, which attaches a video descriptor, container, thumbnail, play
 * button, listener and callbacks. PlayerControllerDefaults lets callers invoke setPlayState with a
 * bit mask standing in for an omitted argument.
 */
package video;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.common.Player;

import com.dordevan.media.domain.PlayState;
import com.britezo.ovia.data.model.video.VideoDescriptor;

import org.jetbrains.annotations.NotNull;

import java.util.Set;

import mediaevents.EventListener;

public interface PlayerController {
    boolean isPlaying();
    boolean hasPlayed(String videoId);
    boolean isMuted();

    @Nullable
    PlayState getPlayState();
    void setPlayState(@Nullable PlayState state);
    void saveProgress(String videoId, long positionMs);
    long getCurrentPosition();
    long getDuration();
    void setCurrentPosition(long positionMs);

    void setSelectedTracks(@NotNull Set<EventListener> selectedTracks);

    void setUp(
            VideoDescriptor videoDescriptor,
            ConstraintLayout viewContainer,
            android.widget.ImageView thumbnailView,
            View playButton,
            Player.Listener playerListener,
            PlayerCallbacks callbacks,
            boolean playWhenReady
    );

    void pause();
    void toggleMute();

    abstract class PlayerControllerDefaults {
        // Uses a null play state when bit 0 of the mask is set
        public static void setPlayStateWithDefaults(PlayerController playerController, PlayState state, int mask, Object marker) {
            // Any non-null marker throws, so callers must pass null.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setPlayState");
            }
            // E.g. mask 1 or 3 sets a null state, while mask 0 or 2 passes state through.
            playerController.setPlayState((mask & 1) != 0 ? null : state);
        }
    }
}
