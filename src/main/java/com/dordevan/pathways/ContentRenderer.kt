package com.dordevan.pathways

import android.content.Context
import androidx.compose.foundation.ScrollKt
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.pager.PagerKt
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.B0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.unit.Dp
import com.dordevan.branding.theme.Sizes
import com.dordevan.pathways.composables.CareTeam
import com.dordevan.pathways.composables.Tabs
import time.AccessibilityChecks
import model.HealthPathwayData

/**
 * Lays out the care team header and then the pager in one vertically scrolling column that shares
 * a single scroll state.
 */
internal class ContentRenderer(
    private val memberData: HealthPathwayData,
    private val careTeamImage: String,
    private val fragment: HealthPathwaysFragment
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit>{
    override fun invoke(
        boxScope: BoxWithConstraintsScope,
        composer: Composer,
        changed: Int
    ) {
        // This scroll state is also handed to NestedScrollForwarder, so pager drags scroll this
        // same column.
        val scrollState: ScrollState = rememberScrollState(0, composer, 0, 1)
        // Read from the box before the scrolling column, so the pager's column gets the box
        // height, not the scrolled content height.
        val dpMaxHeight: Dp = boxScope.maxHeight
        columnNode(
            ScrollKt.d(
                SizeKt.f(
                    Modifier.Companion,
                    0.0f,
                    1,
                    null
                ),
                scrollState,
                false,
                null,
                false,
                14,
                null
            ), composer) {
            CareTeam(
                memberData.careTeam,
                careTeamImage,
                CareTeamTappedAction(fragment),
                composer,
                0,
                0
            )
            columnNode(
                PaddingKt.m(Modifier.Companion, 0.0f, Sizes.pagerTopSpacing(), 0.0f, Sizes.pagerBottomSpacing(), 5, null),
                composer) {
                // The count is passed as a function, so the pager reads the current pages.size
                // when it needs it.
                val pagerState: PagerState = rememberPagerState(
                    0,
                    0.0f,
                    PagerStateCount(memberData),
                    composer,
                    0,
                    3
                )
                // A replace group keeps later slots in place whether or not Tabs is emitted.
                composer.startReplaceGroup(1849618365)
                // With zero or one tab no tab row is shown, but the pager is still drawn.
                if (memberData.tabs.size > 1) {
                    Tabs(
                        memberData.tabs,
                        pagerState,
                        composer,
                        0
                    )
                }
                composer.endReplaceGroup()
                columnNode(
                    SizeKt.i(
                        Modifier.Companion,
                        dpMaxHeight
                    ), composer) {
                    val verticalAlignment: Alignment.Vertical = Alignment.Companion.l()
                    val pagerModifier = SizeKt.f(
                        Modifier.Companion,
                        0.0f,
                        1,
                        null
                    )
                    // The forwarder is stored in the composition and reused on later passes, so
                    // the pager always gets the same connection object.
                    composer.startReplaceGroup(1718724420)
                    var remembered = composer.rememberedValue()
                    if (remembered == Composer.Companion.a()) {
                        remembered = NestedScrollForwarder(scrollState)
                        composer.updateRememberedValue(remembered)
                    }
                    val scrollForwarder = remembered as NestedScrollForwarder
                    composer.endReplaceGroup()
                    // The flag passed after the alignment is true only when accessibility checks
                    // report disabled. It is read again from the local Context on every
                    // composition.
                    PagerKt.a(
                        pagerState,
                        androidx.compose.ui.input.nestedscroll.a_2.b(
                            pagerModifier, scrollForwarder, null, 2, null
                        ), null, null, 0, 0.0f, verticalAlignment, null, !AccessibilityChecks.isAccessibilityEnabled(composer.consume(
                            AndroidCompositionLocals_androidKt.g()
                        ) as Context), false, null, null, null,
                        androidx.compose.runtime.internal.a_2.e(852503831, true,
                            PagerPageContent(fragment, memberData), composer, 54), composer, 1572864, 3072, 7868)
                }
            }
        }

    }

}

// Emits a column layout node for the given modifier, runs its content inside it and closes the node.
private inline fun columnNode(modifier: Modifier, composer: Composer, content: () -> Unit) {
    // Order matters: the node is created or reused first, then the measure policy, locals, key
    // hash and modifier are set, and only then does content run, so that children attach to this
    // node.
    val measurePolicy: MeasurePolicy = androidx.compose.foundation.layout.e_2.a(Arrangement.a.g(), Alignment.Companion.k(), composer, 0)
    val compositeKeyHash = androidx.compose.runtime.f_2.a(composer, 0)
    val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
    val materializedModifier = ComposedModifierKt.f(composer, modifier)
    val nodeFactory = ComposeUiNode.Companion.a()
    if (composer.applier == null) {
        androidx.compose.runtime.f_2.c()
    }
    composer.startReusableNode()
    if (composer.inserting) {
        composer.createNode(nodeFactory)
    } else {
        composer.useNode()
    }
    val updater: Composer = B0_2.a(composer)
    B0_2.b(updater, measurePolicy, ComposeUiNode.Companion.e())
    B0_2.b(updater, localMap, ComposeUiNode.Companion.g())
    val setCompositeKeyHash = ComposeUiNode.Companion.b()
    // The key hash is written only on insert or when it has changed, so a recomposition with an
    // unchanged key does no write.
    if (updater.inserting || updater.rememberedValue() != compositeKeyHash) {
        updater.updateRememberedValue(compositeKeyHash)
        updater.apply(compositeKeyHash, setCompositeKeyHash)
    }
    B0_2.b(updater, materializedModifier, ComposeUiNode.Companion.f())
    content()
    // Every call must reach this line; otherwise the node stack stays unbalanced.
    composer.endNode()
}
