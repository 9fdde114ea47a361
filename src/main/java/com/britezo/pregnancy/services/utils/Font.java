package com.britezo.pregnancy.services.utils;

import android.graphics.Typeface;

import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyApplication;

/**
 * This enumeration represents typefaces used in application.
 *
 */
public enum Font {

    /**
     * Default font for application.
     */
    DEFAULT(R.string.font_default),
    /**
     * Font representing Black in embedded resources.
     */
    BLACK(R.string.font_black),
    /**
     * Font representing Medium in embedded resources.
     */
    MEDIUM(R.string.font_medium),
    /**
     * Font representing Medium-Pro in embedded resources.
     */
    MEDIUM_PRO(R.string.font_medium_pro_cn),
    /**
     * Font representing icons in embedded resources.
     */
    AWESOME(R.string.font_awesome);

    /**
     * Loaded once per constant on the first call to get() and kept for the life of the process.
     */
    private Typeface instance;
    private String mFontFileName;

    /**
     * Enumeration constructor representing font in embedded resources.
     *
     * @param fontResId Resource id for internal keeping font name.
     */
    private Font(int fontResId) {
        // Runs when the enum class is first touched, so the application instance must already
        // exist at that point.
        mFontFileName = PregnancyApplication.getInstance()
                .getResources().getString(fontResId);
    }

    public Typeface get() {
        if (instance == null) {
            // One lock is shared by all constants. The second null check stops two threads from
            // both loading the asset.
            synchronized (Font.class) {
                if (instance == null) {
                    instance = Typeface.createFromAsset(PregnancyApplication.getInstance().getAssets(), mFontFileName);
                }
            }
        }
        return instance;
    }

}
