package com.britezo.ovia.utils;

import android.content.Context;

/**
 * Icon Resource
 */
public interface IconResource {

    /**
     * Tells if this resource is enabled or disabled
     *
     * @return resource enabled state
     */
    boolean isAvailable();

    /**
     * Fetch current label according to specified context
     *
     * @param context the context to use
     * @return label
     */
    String getLabel(Context context);

    /**
     * Fetch current icon resource
     *
     * @return resource id
     */
    int getIconResId();
}
