/*
 * Stand-in for Google Cloud Messaging's InstanceID (play-services-iid, retired by Google): the
 * device's instance id for push messages. There are no Google Play services here, so asking for a
 * token fails as the real library does on a device without them: with SERVICE_NOT_AVAILABLE.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {
    private static final InstanceID INSTANCE = new InstanceID();

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
