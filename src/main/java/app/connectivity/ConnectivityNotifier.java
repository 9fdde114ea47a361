/*
 * Fans connectivity events out to many listeners through one shared monitor, held by a lazily
 * created singleton that keeps the application context. The monitor is created and started when a
 * listener is added to an empty set. It is stopped and dropped once a removal leaves the set
 * empty. A listener added while others exist gets an immediate callback from the current status
 * instead of waiting for the next change. Events from the monitor go to a snapshot of the listener
 * set.
 */
package app.connectivity;

import android.content.Context;

import com.helpshift.util.network.connectivity.HSConnectivityStatus;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ConnectivityNotifier implements ConnectivityListener {
    private static ConnectivityNotifier instance;
    /**
     * LinkedHashSet delivers events in registration order and ignores a listener that is added
     * twice.
     */
    private Set listeners = Collections.synchronizedSet(new LinkedHashSet());
    private ConnectivityMonitor monitor;
    private ConnectivityMonitorFactory factory;
    private Context context;

    private ConnectivityNotifier(Context context) {
        this.context = context;
        this.factory = new ConnectivityMonitorFactory();
    }

    public static ConnectivityNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityNotifier(context.getApplicationContext());
        }
        return instance;
    }

    private void ensureMonitor() {
        if (monitor == null) {
            monitor = factory.create(context);
        }
        monitor.startListening(this);
    }

    private void stopMonitor() {
        if (monitor == null) {
            return;
        }
        monitor.stopListening();
        monitor = null;
    }

    @Override
    public void onConnected() {
        if (listeners.isEmpty()) return;
        // Iterating over toArray() lets a listener add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (Object oListener : listeners.toArray()) {
            ((ConnectivityListener) oListener).onConnected();
        }
    }

    @Override
    public void onDisconnected() {
        if (listeners.isEmpty()) return;
        for (Object oListener : listeners.toArray()) {
            ((ConnectivityListener) oListener).onDisconnected();
        }
    }

    public synchronized void addListener(ConnectivityListener listener) {
        boolean wasEmpty = listeners.isEmpty();
        listeners.add(listener);
        if (wasEmpty) {
            ensureMonitor();
        } else {
            // The set was non-empty, so the first add already created the monitor. A status other
            // than CONNECTED or NOT_CONNECTED triggers no callback.
            HSConnectivityStatus status = monitor.getStatus();
            switch (status) {
                case CONNECTED:
                    listener.onConnected();
                    break;
                case NOT_CONNECTED:
                    listener.onDisconnected();
                    break;
            }
        }
    }

    public synchronized void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            stopMonitor();
        }
    }
}
