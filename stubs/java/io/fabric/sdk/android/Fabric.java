/*
 * Stand-in for Fabric (io.fabric.sdk.android, retired and not served by Maven Central): starts no
 * kit and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
