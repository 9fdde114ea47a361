/*
 * Stand-in for Fabric's kit base class (io.fabric.sdk.android, retired and not served by Maven
 * Central).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
