package com.britezo.ovia.ui.di;

import java.util.Set;

import checks.ClassLookup;
import markers.HiltGeneratedMarker;

/**
 * Supplies the debug set from {@link DebugMoreModule}, rejecting a null result.
 */
public abstract class DebugMoreSetModule implements HiltGeneratedMarker {

    /**
     * The provided set is never null; a null result from DebugMoreModule is rejected here.
     */
    public static Set provideMoreSet() {
        return (Set) ClassLookup.checkNotNullFromProvides(
                DebugMoreModule.INSTANCE.provideDebugInterstitialPreviewItems());
    }
}
