/*
 * Stand-in for Firebase Cloud Messaging (firebase-messaging). There is no messaging service here
 * (no Google Play services, no Firebase project), so asking for a registration token fails as the
 * real library does on a device without Play services: with SERVICE_NOT_AVAILABLE.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The device's registration token for push messages. */
    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
