/*
 * Builds a Modifier that centers a fixed-width tab indicator under the current tab and animates it
 * there. invoke unpacks its generic arguments for tabIndicatorOffset, which must run during
 * composition since it uses the Composer.
 */
package com.dordevan.community.ui

import androidx.compose.animation.core.AnimateAsStateKt
import androidx.compose.animation.core.e_2
import androidx.compose.animation.core.w_2
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.N_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.h_2
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import functions.BoxContent
import units.Dimension

internal class TabIndicatorOffsetModifier(
    private val currentTabPosition: N_2
) : BoxContent {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return tabIndicatorOffset(
            composedModifier = p1 as Modifier,
            composer = p2 as Composer,
            i = (p3 as Number).toInt()
        )
    }

    fun tabIndicatorOffset(composedModifier: Modifier, composer: Composer, i: Int): Modifier {
        val modifier: Modifier
        // The replace group opened here is closed just before the return, so any early return
        // added between them would leave the Composer unbalanced.
        composer.startReplaceGroup(272161734)
        if (h_2.J()) {
            h_2.S(
                272161734,
                i,
                -1,
                "com.dordevan.community.ui.CommunityHomeFragment.staticWidthTabIndicatorOffset.<anonymous> (CommunityHomeFragment.kt:538)"
            )
        }
        val indicatorWidth = Dimension.of(120f)
        val tabWidth = currentTabPosition.c()
        val tabLeft = currentTabPosition.a()
        // Halving both widths puts the indicator's middle on the tab's middle; with tabLeft 200,
        // tabWidth 80 and a 120-wide indicator the target is 200 + 40 − 60 = 180, and a tab
        // narrower than 120 makes the indicator overhang both sides equally.
        val divisor = 2f
        // Centers the fixed-width indicator under the current tab
        val animatedOffset = AnimateAsStateKt.c(
            Dimension.of(
                Dimension.of(tabLeft + Dimension.of(tabWidth / divisor)) - Dimension.of(indicatorWidth / divisor)
            ),
            e_2.l(250, 0, w_2.c(), 2, null),
            null,
            null,
            composer,
            0,
            12
        )
        // The animated value is read here during composition, so each animation step recomposes
        // this call and moves the indicator.
        modifier = SizeKt.t(
            OffsetKt.c(
                SizeKt.z(SizeKt.h(composedModifier, 0.0f, 1, null), Alignment.Companion.d(), false, 2, null),
                animatedOffsetValue(animatedOffset),
                0.0f,
                2,
                null
            ),
            indicatorWidth
        )
        if (h_2.J()) {
            h_2.R()
        }
        composer.endReplaceGroup()
        return modifier
    }

    /**
     * Assumes the animated state holds a Dimension; any other value type fails the cast with a
     * ClassCastException.
     */
    private fun animatedOffsetValue(animatedOffset: State<*>): Float {
        return (animatedOffset.value as Dimension).floatValue()
    }
}
