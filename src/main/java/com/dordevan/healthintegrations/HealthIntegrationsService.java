/*
 * Declares device upload and sync operations for health integrations. Each takes a Kotlin
 * Continuation last and returns Object, the form a Kotlin suspend function has when called from
 * Java; syncDevices may throw UserNotAuthorizedException.
 */
package com.dordevan.healthintegrations;

import android.content.Context;

import app.main.AppPreferences;

import com.britezo.ovia.data.model.MetaData;
import com.britezo.ovia.network.OviaRestService;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface HealthIntegrationsService {
    Object uploadDevices(Context context, AppPreferences appPreferences, List<MetaData> data, String updatedDate,
            Continuation continuation);

    Object syncDevices(Context context, OviaRestService restService, AppPreferences appPreferences,
            Continuation continuation) throws OviaRestService.UserNotAuthorizedException;
}
