/*
 * Stand-in for the GCM network manager's task service (play-services-gcm, retired by Google): see
 * GcmNetworkManager; a task runs only when something calls onRunTask.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
