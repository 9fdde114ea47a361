/*
 * Stand-in for Toro's video view holder (im.ene.lab.toro), an SDK that no registry here serves: a
 * list holder that is a player over one ToroVideoView. It passes the view's player events to the
 * callbacks the app overrides (prepared, info, error, started, paused, completed) and measures how
 * much of the video is on screen. Members keep the short names the app's callers use.
 */
package im.ene.lab.toro;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;

import im.ene.lab.toro.widget.ToroVideoView;

public abstract class ToroVideoViewHolder extends ToroAdapter.ViewHolder implements ToroPlayer {

    private ToroVideoView playerView;

    public ToroVideoViewHolder(View itemView) {
        super(itemView);
    }

    /** Hands the holder its video view and listens to its player. */
    protected void setPlayerView(ToroVideoView view) {
        playerView = view;
        if (view == null) {
            return;
        }
        view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                a(mp);
            }
        });
        view.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                b(mp, what, extra);
                return true;
            }
        });
        view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return a(mp, what, extra);
            }
        });
        view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (L()) {
                    playerView.seekTo(0);
                    playerView.start();
                } else {
                    K();
                }
            }
        });
        if (M()) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (isPlaying()) {
                        pause();
                    } else {
                        start();
                    }
                    return true;
                }
            });
        }
    }

    /** The player is prepared. */
    public void a(MediaPlayer mp) {
    }

    /** The player tells of rendering or buffering. */
    public void b(MediaPlayer mp, int what, int extra) {
    }

    /** The player failed; true when the error is handled. */
    public boolean a(MediaPlayer mp, int what, int extra) {
        return true;
    }

    /** Playback started. */
    public void I() {
    }

    /** Playback paused. */
    public void J() {
    }

    /** Playback reached the end. */
    public void K() {
    }

    /** Whether the video starts again at its end. */
    public boolean L() {
        return false;
    }

    /** Whether a long press on the item plays and pauses. */
    protected boolean M() {
        return false;
    }

    @Override
    public boolean F() {
        return E();
    }

    @Override
    public boolean E() {
        return l_() >= 0.75f;
    }

    @Override
    public float l_() {
        if (playerView == null || playerView.getHeight() == 0) {
            return 0f;
        }
        Rect visible = new Rect();
        if (!playerView.getLocalVisibleRect(visible)) {
            return 0f;
        }
        return visible.height() / (float) playerView.getHeight();
    }

    /** The visible rectangle of the list that holds the item, or null when it has none. */
    protected Rect Z() {
        if (itemView.getParent() == null) {
            return null;
        }
        Rect rect = new Rect();
        ((View) itemView.getParent()).getGlobalVisibleRect(rect);
        return rect;
    }

    @Override
    public boolean isPlaying() {
        return playerView != null && playerView.isPlaying();
    }

    @Override
    public void start() {
        if (playerView != null) {
            playerView.start();
            I();
        }
    }

    @Override
    public void pause() {
        if (playerView != null) {
            playerView.pause();
            J();
        }
    }

    @Override
    public int getCurrentPosition() {
        return playerView != null ? playerView.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return playerView != null ? playerView.getDuration() : -1;
    }

    @Override
    public void seekTo(int position) {
        if (playerView != null) {
            playerView.seekTo(position);
        }
    }

    @Override
    public void y() {
        super.y();
        if (isPlaying()) {
            pause();
        }
    }
}
