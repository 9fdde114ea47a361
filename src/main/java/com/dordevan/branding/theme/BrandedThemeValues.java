/*
 * Singleton accessor that reads theme colors and typography from composition locals during a
 * composable call. Each getter opens a replace group with a fixed key and records trace events
 * only while tracing is active. It then consumes the local and closes the group before returning,
 * so each start call is matched by an end call.
 */
package com.dordevan.branding.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class BrandedThemeValues {
  public static final BrandedThemeValues instance;
  private BrandedThemeValues() {}

  public final ThemeColors getColors(Composer $composer, int $changed) {
    $composer.startReplaceGroup(898852492);
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(898852492, $changed, -1, "com.dordevan.branding.theme.BrandedTheme.<get-colors> (Theme.kt:145)");
    }

    // Returns the ThemeColors value supplied by the nearest provider of this local.
    ThemeColors colors = (ThemeColors)$composer.consume(ThemeKt.getLocalThemeColors());
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }

    $composer.endReplaceGroup();
    return colors;
  }

  public final Typography getTypography(Composer $composer, int $changed) {
    $composer.startReplaceGroup(87662227);
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(87662227, $changed, -1, "com.dordevan.branding.theme.BrandedTheme.<get-typography> (Theme.kt:148)");
    }

    Typography typography = (Typography)$composer.consume(ThemeKt.getLocalTypography());
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }

    $composer.endReplaceGroup();
    return typography;
  }

  static {
    BrandedThemeValues values = new BrandedThemeValues();
    instance = values;
  }
}
