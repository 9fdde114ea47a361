/*
 * Gives a label string either during Compose composition or from an Android Context outside it.
 */
package com.dordevan.dlp.data.repository;

import android.content.Context;

import androidx.compose.runtime.Composer;

public interface LabelProvider {

    String composeLabel(Composer $composer, int $changed);

    String resolveLabel(Context context);
}
