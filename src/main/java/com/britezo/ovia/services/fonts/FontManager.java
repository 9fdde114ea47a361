/*
 * Keeps one shared instance that reads and writes the two font timestamps in a private preferences
 * file and loads the downloaded files as typefaces. init must run before any other method, because
 * every accessor uses the preferences or context it sets.
 */
package com.britezo.ovia.services.fonts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;

import com.britezo.ovia.R;

import java.io.File;

/**
 * Font manager keeps track of currently available fonts, and also stores the timestamps
 * which are used to decide when fonts need to be downloaded again.
 */
public class FontManager {

  private static FontManager instance;
  private SharedPreferences preferences;
  private Context context;

  /**
   * Creates the instance lazily on first call; it has no context or preferences until init runs.
   */
  public static FontManager getInstance() {
    if (instance == null) {
      instance = new FontManager();
    }

    return instance;
  }

  public void init(Context context) {
    this.context = context;
    preferences = this.context.getSharedPreferences("font_preferences", Context.MODE_PRIVATE);
  }

  public String getIconFontTimestamp() {
    return preferences.getString("icon_font_timestamp", null);
  }

  public String getCommunityFontTimestamp() {
    return preferences.getString("community_font_timestamp", null);
  }

  /**
   * A stored timestamp is taken as proof the file was saved; the file itself is not checked.
   */
  public boolean areFontsDownloaded() {
    return getIconFontTimestamp() != null && getCommunityFontTimestamp() != null;
  }

  public synchronized void setIconFontTimestamp(String iconFontTimestamp) {
    // apply writes to disk in the background, but the in-memory preferences change at once, so the
    // getters see the new value straight away.
    preferences.edit()
        .putString("icon_font_timestamp", iconFontTimestamp)
        .apply();
  }

  public synchronized void setCommunityFontTimestamp(String communityFontTimestamp) {
    preferences.edit()
        .putString("community_font_timestamp", communityFontTimestamp)
        .apply();
  }

  public synchronized Typeface getIconFont() {
    Typeface result = null;
    // Returns null when no timestamp is stored, or when Typeface.createFromFile throws a
    // RuntimeException, which is logged.
    if (getIconFontTimestamp() != null) {
      try {
        result = Typeface.createFromFile(new File(context.getFilesDir().getPath()
            + "/" + context.getString(R.string.font_icons)));
      } catch (RuntimeException e) {
        Log.e(FontManager.class.getSimpleName(), e.getLocalizedMessage());
        e.printStackTrace();
      }
    }
    return result;
  }

  public synchronized Typeface getCommunityFont() {
    Typeface result = null;
    // Same as getIconFont, but for the file named by the font_animals resource and guarded by the
    // community timestamp.
    if (getCommunityFontTimestamp() != null) {
      try {
        result = Typeface.createFromFile(new File(context.getFilesDir().getPath()
            + "/" + context.getString(R.string.font_animals)));
      } catch (RuntimeException e) {
        Log.e(FontManager.class.getSimpleName(), e.getLocalizedMessage());
        e.printStackTrace();
      }
    }
    return result;
  }
}
