/*
 * Stand-in for Google Cloud Messaging (play-services-gcm, retired by Google): only the scope under
 * which an instance id's push token is asked for (see InstanceID).
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    /** The scope of a token for push messages. */
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
