package com.britezo.ovia.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.main.BaseApplication
import com.britezo.pregnancy.R

/**
 * Written for this build (the first commit names it only, from LogPageWidget and its setup
 * screen): draws one widget from the section saved for it (AppPreferences.saveWidgetSettings), its
 * title the section's, and makes a tap send LogPageWidget the "actionWidgetClick" broadcast with
 * the section's id and id constant. A widget with no section saved shows the app's name and opens
 * the log page without a section (-1).
 */
open class LogPageWidgetUpdater {

    open fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val preferences = BaseApplication.getInstance().preferences
        val views = RemoteViews(context.packageName, R.layout.log_page_widget)
        views.setTextViewText(
            R.id.widget_title,
            preferences.getWidgetSectionSubtitle(appWidgetId) ?: context.getString(R.string.app_name)
        )
        val click = Intent(context, LogPageWidget::class.java)
            .setAction("actionWidgetClick")
            .putExtra("sectionId", preferences.getWidgetSectionId(appWidgetId))
            .putExtra("sectionIdConstant", preferences.getWidgetSectionName(appWidgetId))
        views.setOnClickPendingIntent(
            R.id.widget_root,
            PendingIntent.getBroadcast(
                context, appWidgetId, click, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
