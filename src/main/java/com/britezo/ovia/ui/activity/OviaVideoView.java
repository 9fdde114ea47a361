/*
 * A video view that records watched time in VideoPlayMilestones and routes http and https sources
 * through a proxy. start resets the milestones to the current second and posts this view as a
 * Runnable. While playing, run records the position each second and reposts itself. pause stops
 * that loop. A forward seek counts the skipped span as watched unless it is a resume.
 */
package com.britezo.ovia.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.britezo.ovia.model.VideoPlayMilestones;
import com.britezo.ovia.network.ProxyFactory;

import im.ene.lab.toro.widget.ToroVideoView;

import java.util.Map;

public class OviaVideoView extends ToroVideoView implements Runnable {
    /**
     * Created when the view is constructed, so run executes on that thread's looper.
     */
    private Handler handler = new Handler();
    private VideoPlayMilestones playMilestones;

    public OviaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayMilestones(VideoPlayMilestones milestones) {
        playMilestones = milestones;
    }

    @Override
    public void start() {
        if (!isPlaying()) {
            super.start();
            Log.d("OviaVideoView", "video start");
            if (playMilestones != null) {
                // Position is in milliseconds and milestones use whole seconds, e.g. 12500 ms
                // becomes 12.
                playMilestones.resetToTime(getCurrentPosition()/1000);
                // Posting at the front takes the first sample right after playback starts, ahead
                // of other queued messages.
                handler.postAtFrontOfQueue(this);
            }

        }
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing within half a second of the end counts as finished: with a 60000 ms duration, a
        // pause at 59600 gives 60100 >= 60000 and resets the watched state.
        if(playMilestones != null && getCurrentPosition()+500 >= getDuration()) {
            playMilestones.resetWatched();
        }
        handler.removeCallbacks(this);
    }

    @Override
    public void seekTo(int msec) {
        seekWithMilestones(msec, false);
    }

    public void seekWithMilestones(int msec, Boolean isResuming) {
        if(playMilestones != null) {
            // A resume sets the baseline to the target time; a user's forward seek marks the
            // skipped span as watched. A backward seek resets only when it lands within the first
            // 500 ms.
            if (msec > getCurrentPosition()) {
                if(isResuming) {
                    playMilestones.resetToTime(msec/1000);
                } else {
                    playMilestones.watchToTime(msec / 1000);
                }
            } else if ( msec <= 500) {
                playMilestones.resetWatched();
            }
        }
        super.seekTo(msec);
    }

    /**
     * Sets the video source; http(s) sources are routed through the proxy.
     *
     * @param uri remote/local video source.
     */
    @Override
    public void a(Uri uri, Map<String, String> headers) {
        if (uri == null) {
            super.a(null, null);
            return;
        }
        // getScheme can be null for a URI without a scheme, so it is checked for emptiness before
        // the comparisons.
        if (!TextUtils.isEmpty(uri.getScheme()) && (uri.getScheme().equals("http") || uri
                .getScheme().equals("https"))) {
            String proxyUrl = ProxyFactory.getProxy(getContext()).getProxyUrl(uri.toString());
            super.a(Uri.parse(proxyUrl), headers);
        } else {
            // Sources with other schemes play directly, and their headers are not passed on.
            super.a(uri, null);
        }
    }

    @Override
    public void run() {
        // remove any pending posts of callbacks
        handler.removeCallbacks(this);
        // Once playback stops, the loop ends without reposting.
        if (isPlaying()) {
            playMilestones.watchToTime(getCurrentPosition()/1000);
            handler.postDelayed(this, 1000);
        }
    }
}
