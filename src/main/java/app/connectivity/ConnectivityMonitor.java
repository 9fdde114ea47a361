/*
 * Pushes connectivity changes to one listener between start and stop, and reports the current
 * status.
 */
package app.connectivity;

import com.helpshift.util.network.connectivity.HSConnectivityStatus;

public interface ConnectivityMonitor {
    void startListening(ConnectivityListener listener);

    void stopListening();

    HSConnectivityStatus getStatus();
}
