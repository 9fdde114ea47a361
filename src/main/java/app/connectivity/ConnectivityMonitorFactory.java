/*
 * Creates the ConnectivityMonitor, here an AppConfig built from the given context.
 */
package app.connectivity;

import android.content.Context;

public class ConnectivityMonitorFactory {
    public ConnectivityMonitor create(Context context) {
        return new AppConfig(context);
    }
}
