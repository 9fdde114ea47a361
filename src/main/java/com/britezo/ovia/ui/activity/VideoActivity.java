/*
 * Plays one video full screen from a VideoDescriptor passed in the "extra_video_descriptor" extra.
 * When the screen finishes it returns the descriptor, updated with position and duration, and
 * whether playback completed. A spinner shows until the player is prepared, which then seeks to
 * the saved start position and plays. A playback error shows a dialog whose button closes the
 * screen. A descriptor with a negative start position or an empty id is invalid and finishes with
 * RESULT_CANCELED. Subclasses supply the concrete activity.
 */
package com.britezo.ovia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.fragment.timeline.video.VideoDescriptor;

public abstract class VideoActivity extends BaseActivity {
    private OviaVideoView videoView;
    /**
     * Set by the completion listener and never reset, so a video that ended once reports completed
     * even after a later seek.
     */
    private boolean completed = false;
    private ProgressBar progressBar;
    private VideoDescriptor descriptor;
    /**
     * Computed once in onCreate and read in finish to pick the result.
     */
    private boolean isInvalid;

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            progressBar.setVisibility(View.GONE);
            // The seek is marked as resuming, so the milestones restart from that time instead of
            // counting the skipped span as watched.
            if (descriptor.startPosition > 0) {
                videoView.seekWithMilestones(descriptor.startPosition, true);
            }
            videoView.start();
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            new AlertDialog.Builder(VideoActivity.this)
                    .setMessage(R.string.cannot_play_video)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create().show();
            // Returning true marks the error handled, so the player does not also call the
            // completion listener and completed stays false.
            return true;
        }
    };
    private MediaPlayer.OnCompletionListener completionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    completed = true;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        progressBar = (ProgressBar) findViewById(R.id.activity_video_progressBar);
        videoView = (OviaVideoView) findViewById(R.id.activity_video_videoView);
        OviaMediaController controller = new OviaMediaController(this);

        progressBar.setVisibility(View.VISIBLE);
        descriptor = getIntent().getParcelableExtra("extra_video_descriptor");
        isInvalid = descriptor.startPosition < 0 || TextUtils.isEmpty(descriptor.uniqueId);
        // With no URI, no listeners are attached and the spinner stays visible.
        if (descriptor.videoUri != null) {
            videoView.setVideoURI(descriptor.videoUri);
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnCompletionListener(completionListener);
            videoView.setMediaController(controller);
            // Handing the milestones to the view lets its start, pause and seeks update them.
            videoView.setPlayMilestones(descriptor.milestones);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // The dialog button and the controller's back key both reach this override, so each of
        // those exits sets a result before closing.
        if (!isInvalid) {
            returnResult();
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.finish();
    }

    private void returnResult() {
        // Position in milliseconds replaces startPosition, so relaunching with the returned
        // descriptor resumes from here.
        descriptor.startPosition = videoView.getCurrentPosition();
        descriptor.duration = videoView.getDuration();
        Intent result = new Intent();
        result.putExtra("extra_video_descriptor", descriptor);
        result.putExtra("extra_completed", completed);
        setResult(RESULT_OK, result);
    }

    private class OviaMediaController extends MediaController {
        public OviaMediaController(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // The controller receives key events while it is shown, so back is caught here and
            // routed through finish to set the result.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                ((Activity) getContext()).finish();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
    }
}
