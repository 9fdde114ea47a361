/*
 * Stores the given raw Set by reference in the fragment's interstitials field; element types are
 * not checked.
 */
package com.britezo.ovia.ui.fragment.more.debug;

import java.util.Set;

public abstract class InterstitialPreviewsFragmentFields {
    public static void setPreviews(DebugInterstitialPreviewsFragment debugInterstitialPreviewsFragment, Set set) {
        debugInterstitialPreviewsFragment.interstitials = set;
    }
}
