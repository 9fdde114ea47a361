/*
 * Stand-in for Firebase Installations (firebase-installations). As the real library does, it makes
 * the installation id on the device, a random 22-character URL-safe id; here it is kept for the
 * life of the process and never registered with a Firebase server.
 */
package com.google.firebase.installations;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseInstallations {
    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    private String id;

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    /** The installation id of this app on this device. */
    public synchronized Task<String> getId() {
        if (id == null) {
            byte[] bytes = new byte[17];
            new SecureRandom().nextBytes(bytes);
            id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
                    .substring(0, 22);
        }
        return Tasks.forResult(id);
    }
}
