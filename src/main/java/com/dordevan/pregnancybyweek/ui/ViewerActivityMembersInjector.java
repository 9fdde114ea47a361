/*
 * Assigns app preferences and the pregnancy-by-week REST service straight to an
 * InTheWombViewerActivity's fields, one static method per field, with no null checks.
 */
package com.dordevan.pregnancybyweek.ui;

import app.main.AppPreferences;

import com.dordevan.pregnancybyweek.data.repository.PregnancyByWeekRestService;

public abstract class ViewerActivityMembersInjector {
    public static void injectConfig(InTheWombViewerActivity instance, AppPreferences config
    ) {
        instance.config=config;
    }

    public static void injectRestService(InTheWombViewerActivity instance,
            PregnancyByWeekRestService restService) {
        instance.restService=restService;
    }
}
