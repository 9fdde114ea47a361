/*
 * Provides a ripple theme whose rippleAlpha reports zero for every interaction state, so ripples
 * drawn with it are fully transparent whatever colour defaultColor_WaAFU9c returns. The private
 * constructor leaves INSTANCE as the only object. Each method opens a composer replace group and
 * closes it before returning, and the tracing calls run only while a trace is in progress.
 */
package com.dordevan.branding.theme;

import androidx.compose.material.ripple.RippleAlpha;
import androidx.compose.material.ripple.RippleTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.s0_2;

public final class NoRippleTheme implements RippleTheme {
    public static final NoRippleTheme INSTANCE = new NoRippleTheme();

    private NoRippleTheme() {
    }

    @Override
    public long defaultColor_WaAFU9c(Composer composer, int i) {
        composer.startReplaceGroup(-1945924546);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1945924546, i, -1, "com.dordevan.branding.theme.NoRippleTheme.defaultColor (Theme.kt:131)");
        }
        long color = s0_2.b.f();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return color;
    }

    @Override
    public RippleAlpha rippleAlpha(Composer composer, int i) {
        composer.startReplaceGroup(-1163804455);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1163804455, i, -1, "com.dordevan.branding.theme.NoRippleTheme.rippleAlpha (Theme.kt:134)");
        }
        // A fresh RippleAlpha is built on every call, with the dragged, focused, hovered and
        // pressed alphas all set to 0.0f.
        RippleAlpha alpha = new RippleAlpha(0.0f, 0.0f, 0.0f, 0.0f);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return alpha;
    }
}
