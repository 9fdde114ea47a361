package com.britezo.pregnancy.services.caching;

import android.content.ContentValues;

/**
 * Interface for objects able to convert themselves to {@link android.content.ContentValues}
 */
public interface CvConvertible {
    ContentValues convertToContentValues();
}
