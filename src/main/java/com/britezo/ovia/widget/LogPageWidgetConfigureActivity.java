/*
 * Configuration screen shown when a log-page widget is added. It lists the enabled log-page
 * sections fetched from the REST service. When the user picks one, it saves the choice against the
 * widget id, refreshes the widget and returns RESULT_OK. The result is preset to RESULT_CANCELED,
 * so backing out or any early finish leaves the host to discard the widget. Signed-out users are
 * sent to login instead, and the pending section request is cancelled in onDestroy.
 */
package com.britezo.ovia.widget;

import com.britezo.pregnancy.R;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.BaseApplication;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.model.LogPageOrderedSection;
import com.britezo.ovia.model.LogPageOrderedSectionResponse;

import snackbar.ErrorSnackbar;

import java.util.ArrayList;
import java.util.List;

public class LogPageWidgetConfigureActivity extends AppCompatActivity
    implements LogPageSectionAdapter.SectionSelectListener {
  /**
   * Id of the widget being configured, read from the launching intent. Every saved setting is
   * keyed by it.
   */
  protected int appWidgetId;
  protected RecyclerView recyclerView;
  private LogPageSectionAdapter adapter;
  /**
   * One list is reused across responses: it is cleared, refilled and then handed to the adapter.
   */
  private List<LogPageOrderedSection> sections = new ArrayList<>();
  private OviaCall sectionCall;
  private OviaCallback<LogPageOrderedSectionResponse> sectionCallback
      = new CallbackAdapter<LogPageOrderedSectionResponse>() {
    @Override
    public void onResponseSucceeded(LogPageOrderedSectionResponse result) {
      // A null body or a null list leaves the sections already shown as they are.
      if (result == null || result.sectionList == null) {
        return;
      }
      sections.clear();
      for (LogPageOrderedSection section : result.sectionList) {
        // Only enabled sections are offered, so a response of five sections with two disabled
        // shows three.
        if (section.isEnabled()) {
          sections.add(section);
        }
      }
      adapter.setSections(sections);
    }

    @Override
    public void onResponseFailed(RestError error) {
      // A failure is shown as a snackbar anchored to the list, and the list keeps its previous
      // contents.
      ErrorSnackbar.make(recyclerView, error,
          0).show();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // This is set before any early return, so finishing on the login redirect or on a missing id
    // cancels placement of the widget.
    setResult(RESULT_CANCELED);

    if (!BaseApplication.getInstance().getPreferences().isSignedIn()) {
      Intent intent = BaseApplication.getInstance().createLoginIntent(this);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
      this.finish();
      return;
    }

    setContentView(R.layout.activity_log_page_widget_configure);
    getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitleTextColor(
        ContextCompat.getColor(getApplicationContext(), R.color.toolbar_title));
    recyclerView = (RecyclerView) findViewById(R.id.section_list);
    setupRecyclerView(recyclerView);

    // The request starts before the widget id is checked. If the activity then finishes, onDestroy
    // cancels the call.
    requestSections();

    Intent configIntent = getIntent();
    Bundle extras = configIntent.getExtras();
    if (extras != null) {
      // With no extras the field keeps its default of 0, which equals INVALID_APPWIDGET_ID, so the
      // check below also catches that case.
      appWidgetId = extras.getInt(
          AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }
    // If they gave us an intent without the widget id, just bail.
    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      finish();
      return;
    }
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
    // Pushes the bare widget layout right away, before any section has been chosen.
    RemoteViews views = new RemoteViews(getPackageName(), R.layout.log_page_widget);
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }

  private void setupRecyclerView(RecyclerView recyclerView) {
    // The adapter reports taps back through onSectionSelected on this activity.
    adapter = new LogPageSectionAdapter(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Only a call that is still live is cancelled, and the reference is then cleared.
    if (sectionCall != null && !sectionCall.isCanceled()) {
      sectionCall.cancel();
      sectionCall = null;
    }
  }

  private void requestSections() {
    sectionCall = BaseApplication.getInstance().getRestService().getLogPageOrderedSectionList(sectionCallback);
  }

  protected LogPageWidgetUpdater createUpdater() {
    return new LogPageWidgetUpdater();
  }

  /**
   * Stores the choice under appWidgetId. LogPageWidget.onDeleted removes the same entry when the
   * widget is deleted.
   */
  protected void saveSelection(String sectionName,
                               int iconResId, String iconCode, int sectionId, String sectionSubtitle) {
    BaseApplication.getInstance().getPreferences()
        .saveWidgetSettings(appWidgetId, sectionName, iconResId, iconCode, sectionId, sectionSubtitle);
  }

  @Override
  public void onSectionSelected(Context context, String constant, int id, String pageTitle,
                                int iconResId, String iconCode) {
    // Note the argument order: the section constant is saved as the name and the page title as the
    // subtitle.
    saveSelection(constant, iconResId, iconCode, id, pageTitle);
    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    LogPageWidgetUpdater updater = createUpdater();

    // The settings are saved first, so they already exist when the widget is refreshed.
    updater.updateWidget(context, appWidgetManager, appWidgetId);

    // Tell the system that it's okay to create the widget.
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    setResult(RESULT_OK, resultValue);
    finish();
  }
}
