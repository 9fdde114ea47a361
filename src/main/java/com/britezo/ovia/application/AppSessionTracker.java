package com.britezo.ovia.application;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Tracks current application sessions.
 * Session is ended as soon as one of the following occurred:
 * - user goes to background
 * - screen is turned off
 * - an exception occurred/app has been crashed
 * </p>
 * <p/>
 * Session is started as soon as user returns back to the application.
 * If screen is turned off - it should be turned on and keyguard should be unlocked as well.
 * </p>
 */
public class AppSessionTracker implements ComponentCallbacks2, Thread.UncaughtExceptionHandler {

    /**
     * isNormal is false only when the session ends through an uncaught exception.
     */
    public interface OnSessionChangeListener {
        void onSessionStarted();

        void onSessionEnded(long durationMs, boolean isNormal);
    }

    /**
     * volatile so that double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile AppSessionTracker instance;

    private static final String TAG = AppSessionTracker.class.getSimpleName();

    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private long sessionStartNanos;
    private boolean inBackground;
    private OnSessionChangeListener listener;
    private final IntentFilter intentFilter;

    /**
     * Registers for trim-memory callbacks and replaces the process-wide uncaught exception
     * handler. The previous handler is kept so crashes still reach it afterwards.
     */
    private AppSessionTracker(Context applicationContext) {
        this.context = applicationContext;
        context.getApplicationContext().registerComponentCallbacks(this);
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Starting as background lets the first startSession register the screen receiver and open
        // a session.
        inBackground = true;
    }

    public static void start(Context context) {
        getInstance(context); //just call the constructor
    }

    public static AppSessionTracker getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (AppSessionTracker.class) {
                if (instance == null) {
                    instance = new AppSessionTracker(applicationContext);
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d(TAG, "Session is ended: app has been crashed");
        endSession(false);
        // Passing the crash on after ending the session keeps the normal crash handling of the
        // process.
        defaultHandler.uncaughtException(thread, ex);
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN arrives once no UI of the app is visible, which is treated as
        // going to background.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Log.d(TAG, "Session is ended: moves to background");
            inBackground = true;
            //do not release full session, just unregister the receiver
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is only logged here.
                context.getApplicationContext().unregisterReceiver(screenReceiver);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            endSession(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    public void startSession() {
        // Acts only after a background transition, so repeated calls in foreground neither
        // re-register the receiver nor restart the session.
        if (inBackground) {
            Log.d(TAG, "Session is started: comes from background");
            context.getApplicationContext().registerReceiver(screenReceiver, intentFilter);
            inBackground = false;
            onSessionStarted();
            return;
        }
    }

    public void setOnSessionChangeListener(OnSessionChangeListener listener) {
        this.listener = listener;
    }

    private void onSessionStarted() {
        // nanoTime is monotonic, so wall clock changes do not affect the measured duration.
        sessionStartNanos = System.nanoTime();
        if (listener != null) {
            listener.onSessionStarted();
        }
    }

    /**
     * @param isNormal true if session was ended by the user interaction with the UI,
     *                 false if session was ended due to crash/illegal exit
     */
    private void endSession(boolean isNormal) {
        // Zero marks no open session, so ending twice, for example screen off and then background,
        // reports only once.
        if (sessionStartNanos != 0) {
            long durationNs = System.nanoTime() - sessionStartNanos;
            // For example 90,500,000,000 ns is logged as 90 seconds and reported as 90500 ms.
            Log.d(TAG, "Session duration: " + TimeUnit.NANOSECONDS.toSeconds(durationNs) +
                    " seconds");
            if (listener != null) {
                listener.onSessionEnded(TimeUnit.NANOSECONDS.toMillis(durationNs), isNormal);
            }
            sessionStartNanos = 0;
        }
    }

    /**
     * Screen or keyguard interactions.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        // Starts true because the receiver is only registered right after a session has begun.
        private boolean sessionActive = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Follow the tracker's open session, which may have been started or ended elsewhere.
            sessionActive = sessionStartNanos != 0;
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    // While the keyguard is locked the session waits for ACTION_USER_PRESENT
                    // instead.
                    if (!isKeyguardLocked() && !sessionActive) {
                        Log.d(TAG, "Session is started: screen on");
                        sessionActive = true;
                        //session starts when screen is on
                        onSessionStarted();
                    }
                    break;
                case Intent.ACTION_USER_PRESENT: //means keyguard has already unlocked
                    if (!sessionActive) {
                        Log.d(TAG, "Session is started: screen on and keyguard is unlocked");
                        sessionActive = true;
                        onSessionStarted();
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // Repeated SCREEN_OFF broadcasts end the session only once.
                    if (sessionActive) {
                        Log.d(TAG, "Session is ended: screen off");
                        sessionActive = false;
                        endSession(true);
                    }
                    break;
            }
        }

        private boolean isKeyguardLocked() {
            return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
                    .inKeyguardRestrictedInputMode();
        }
    };
}
