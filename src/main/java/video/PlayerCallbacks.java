package video;

import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;

/**
 * Callbacks for a {@link PlayerView} used by a {@link PlayerController}.
 */
public interface PlayerCallbacks {
    void bindPlayerView(@Nullable PlayerView playerView);

    void onPlaybackStarted();

    default void onPlaybackEnded() {}

    abstract class PlayerCallbacksDefaults {
        /**
         * Does nothing; the given callbacks are never read or called.
         */
        public static void noOp(PlayerCallbacks playerCallbacks) {

        }
    }
}
