package com.britezo.ovia.ui.di;

import java.util.Set;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Supplies the debug set from {@link DebugMoreModule}, rejecting a null result.
 */
public abstract class DebugMoreSetModule implements Factory {

    /**
     * The provided set is never null; a null result from DebugMoreModule is rejected here.
     */
    public static Set provideMoreSet() {
        return Preconditions.checkNotNullFromProvides(
                DebugMoreModule.INSTANCE.provideDebugInterstitialPreviewItems());
    }
}
