/*
 * Supplies a ripple colour taken from BrandColors.getColor40() and alphas computed from what the
 * composer provides at call time. The class is package-private, and INSTANCE is its only object.
 * Each method wraps its work in a matching start/end replace group.
 */
package com.dordevan.branding.theme;

import androidx.compose.material.ContentColorKt;
import androidx.compose.material.ripple.RippleAlpha;
import androidx.compose.material.ripple.RippleTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.s0_2;

final class PrimaryRippleTheme implements RippleTheme {
    public static final PrimaryRippleTheme INSTANCE = new PrimaryRippleTheme();

    private PrimaryRippleTheme() {
    }

    @Override
    public long defaultColor_WaAFU9c(Composer composer, int i) {
        composer.startReplaceGroup(-545541759);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-545541759, i, -1, "com.dordevan.branding.theme.PrimaryRippleTheme.defaultColor (Theme.kt:119)");
        }
        // The colour comes from a BrandColors static field, so it doesn't depend on the composer.
        long color40 = BrandColors.getColor40();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return color40;
    }

    @Override
    public RippleAlpha rippleAlpha(Composer composer, int i) {
        composer.startReplaceGroup(-400742970);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-400742970, i, -1, "com.dordevan.branding.theme.PrimaryRippleTheme.rippleAlpha (Theme.kt:122)");
        }
        // composer.consume reads a composition-local value, so the alphas follow whatever local is
        // in effect at this point in the tree. The second argument is the negation of
        // i_2.a(composer, 0).
        RippleAlpha alpha = RippleTheme.Companion.a(((s0_2) composer.consume(ContentColorKt.a())).w(), !androidx.compose.foundation.i_2.a(composer, 0));
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return alpha;
    }
}
