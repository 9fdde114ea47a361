/*
 * Downloads two font files into app storage as a scheduled network task and records each server's
 * Last-Modified header through FontManager. While either timestamp is missing, a persisted one-off
 * task is scheduled. After a successful run under that tag, the task is rescheduled as a weekly
 * periodic one. Each run sends a HEAD request per font and downloads a font only when the server
 * copy is newer than its stored timestamp, or when no timestamp is stored.
 */
package com.britezo.ovia.services.fonts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.britezo.ovia.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FontDownloaderService extends GcmTaskService {

  private static final String ICON_FONT_URL = "https://fonts.example/fonts/IconFont.ttf";
  private static final String COMMUNITY_FONT_URL = "https://fonts.example/fonts/Community.ttf";

  private static final String GCM_TAG_FIRST_RUN = "com.britezo.ovia.FontDownloaderServiceGcm:first_run";
  private static final String GCM_TAG_PERIODIC = "com.britezo.ovia.FontDownloaderServiceGcm:periodic";

  /**
   * Both task kinds need a connected network and survive reboots; the one-off task runs within 30
   * to 60 seconds of scheduling.
   */
  public static void scheduleFontDownload(Context context) {
    // first run until both fonts are downloaded, then check for updates periodically
    Task task = !FontManager.getInstance().areFontsDownloaded()
        ? new OneoffTask.Builder()
            .setService(FontDownloaderService.class)
            .setTag(GCM_TAG_FIRST_RUN)
            .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
            .setExecutionWindow(30L, 60L)
            .setPersisted(true)
            .build()
        : new PeriodicTask.Builder()
            .setService(FontDownloaderService.class)
            .setTag(GCM_TAG_PERIODIC)
            .setPeriod(60 * 60 * 24 * 7) // 1 week
            .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
            .setPersisted(true)
            .build();
    GcmNetworkManager.getInstance(context).schedule(task);
  }

  /**
   * Created in onCreate and nulled in onDestroy, so it can only be used while the service is
   * alive.
   */
  private OkHttpClient httpClient;

  @Override
  public void onCreate() {
    super.onCreate();
    httpClient = new OkHttpClient();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    httpClient = null;
  }

  @Override
  public int onRunTask(TaskParams taskParams) {

    // Stays at reschedule unless both fonts end up current; an IOException also leaves it, so the
    // scheduler retries the task.
    int result = GcmNetworkManager.RESULT_RESCHEDULE;
    try {
      // A font that needs no update counts as ok.
      boolean iconFontOk = true;
      if (needsUpdate(ICON_FONT_URL,
          FontManager.getInstance().getIconFontTimestamp())) {
         iconFontOk = downloadFont(ICON_FONT_URL);
      }

      boolean communityFontOk = true;
      if (needsUpdate(COMMUNITY_FONT_URL,
          FontManager.getInstance().getCommunityFontTimestamp())) {
          communityFontOk = downloadFont(COMMUNITY_FONT_URL);
      }
      if (communityFontOk && iconFontOk) {
        // Only the first-run task reschedules; scheduleFontDownload then chooses the periodic task
        // once areFontsDownloaded sees both timestamps stored.
        if (taskParams.getTag().equals(GCM_TAG_FIRST_RUN)) {
          scheduleFontDownload(this);
        }
        result = GcmNetworkManager.RESULT_SUCCESS;
      }
    } catch (IOException e) {
      Log.e(FontDownloaderService.class.getSimpleName(), e.getLocalizedMessage());
      e.printStackTrace();
    }
    return result;
  }

  private boolean needsUpdate(String url, String lastModified) throws IOException {
    // No stored timestamp means the font was never saved, so it is fetched without asking the
    // server.
    if (TextUtils.isEmpty(lastModified)) {
      return true;
    }

    boolean needsUpdate = false;
    // Parses HTTP date headers in UTC with English names, so day and month names match whatever
    // the device locale is.
    DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss zzz")
                .withZoneUTC().withLocale(Locale.US);

    Request request = new Request.Builder()
        .url(url)
        .head()
        .build();

    final Response response = httpClient.newCall(request).execute();
    // An unsuccessful HEAD reports no update, so the existing file is kept.
    if (response.isSuccessful()) {
      needsUpdate = DateTime.parse(response.header("Last-Modified"), formatter)
          .isAfter(DateTime.parse(lastModified, formatter));
    }
    return needsUpdate;
  }

  private boolean downloadFont(String url) throws IOException {
    okhttp3.Response response;
    Request request = new Request.Builder()
        .url(url)
        .build();

    response = httpClient.newCall(request)
        .execute();
    if (response.isSuccessful()) {
      // Any URL other than the icon font is treated as the community font.
      if (url.equals(ICON_FONT_URL)) {
        saveFile(getString(R.string.font_icons), response);
        // The timestamp is written only after the file is saved, so a failed save keeps the old
        // timestamp and the next run tries again.
        FontManager.getInstance().setIconFontTimestamp(response.header("Last-Modified"));
      } else {
        saveFile(getString(R.string.font_animals), response);
        FontManager.getInstance().setCommunityFontTimestamp(response.header("Last-Modified"));
      }

    } else {
      // Closes the unread body of a failed response to release the connection.
      response.body().close();
    }
    return response.isSuccessful();
  }

  private void saveFile(String filename, okhttp3.Response response) throws IOException {
    Log.v(FontDownloaderService.class.getSimpleName(), "Saving file " + filename);
    // Passing false truncates any existing file rather than appending to it.
    FileOutputStream outputStream = new FileOutputStream(getFilesDir().getPath()
        + "/" + filename, false);
    try {
      // Reads the whole body into memory before writing it out.
      outputStream.write(response.body().bytes());
    } finally {
      outputStream.close();
    }
  }

}
