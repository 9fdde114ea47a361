/*
 * Draws a goal's value as text inside a row, followed by an icon only when the goal has one. The
 * renderer takes the Composer and change flags as explicit parameters and hands row setup to
 * rowNode, which creates or reuses the layout node, applies its measure policy, composition
 * locals, key hash and modifier, runs the content, then closes the node.
 */
package com.dordevan.pathways

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.C_2
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.material.IconKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.B0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.s0_2
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import model.GoalData
import painter.PainterLoader

/**
 * goal only decides whether the icon is drawn; the text shown comes from the value argument.
 */
internal class GoalValueRenderer(private val goal: GoalData): Function4<AnimatedContentScope, String, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        value: String,
        composer: Composer,
        changed: Int
    ) {
        rowNode(
            Modifier.Companion,
            composer) {
            // Text color is the branded theme's text color for the default key, and the text gets
            // the goal text size and the primary font family.
            TextKt.b(value, null, BrandedThemeValues.instance.getColors(
                    composer,
                    BrandedThemeValues.defaultKey
                ).textColor,
                0L, null,
                null, null,
                0L, null, null,
                0L, 0, false,
                0, 0, null, androidx.compose.ui.text.D_2(0L, Sizes.goalTextSize(),
                    null, null, null,
                    AppTypography.getPrimaryFontFamily(), null, 0L,
                    null, null, null, 0L,
                    null, null, null, 0,
                    0, 0L, null, null,
                    null, 0, 0, null,
                    16777181, null), composer,
                changed shr 3 and 0xe, 0, 65530)
            // The replace group brackets the conditional icon so the composer can track the slot
            // whether or not the icon is present when hasIcon changes between recompositions.
            composer.startReplaceGroup(1438155846)
            if (goal.hasIcon) {
                // The painter is loaded from PathwaysResourceIds.firstResourceId and padded by the
                // icon start and top spacings, with the other two sides zero.
                IconKt.a(
                    PainterLoader.load(
                        PathwaysResourceIds.firstResourceId,
                        composer,
                        0
                    ), null, PaddingKt.m(Modifier.Companion, Sizes.iconStartSpacing(),
                        Sizes.iconTopSpacing(), 0.0f, 0.0f, 12,
                        null), s0_2.b.g(),
                    composer,
                    3128,
                    0
                )
            }
            composer.endReplaceGroup()
        }
    }
}

// Emits a row layout node for the given modifier, runs its content inside it and closes the node.
private inline fun rowNode(modifier: Modifier, composer: Composer, content: () -> Unit) {
    val measurePolicy: MeasurePolicy = C_2.b(Arrangement.a.f(), Alignment.Companion.l(), composer, 0)
    val compositeKeyHash = androidx.compose.runtime.f_2.a(composer, 0)
    val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
    val materializedModifier = ComposedModifierKt.f(composer, modifier)
    val nodeFactory = ComposeUiNode.Companion.a()
    if (composer.applier == null) {
        androidx.compose.runtime.f_2.c()
    }
    composer.startReusableNode()
    // On first composition at this position a new node is made from the factory; on later
    // recompositions the existing node is reused and only updated below.
    if (composer.inserting) {
        composer.createNode(nodeFactory)
    } else {
        composer.useNode()
    }
    val updater: Composer = B0_2.a(composer)
    B0_2.b(updater, measurePolicy, ComposeUiNode.Companion.e())
    B0_2.b(updater, localMap, ComposeUiNode.Companion.g())
    val setCompositeKeyHash = ComposeUiNode.Companion.b()
    // The key hash is written only on insert or when it differs from the remembered value, so
    // unchanged recompositions skip the update.
    if (updater.inserting || updater.rememberedValue() != compositeKeyHash) {
        updater.updateRememberedValue(compositeKeyHash)
        updater.apply(compositeKeyHash, setCompositeKeyHash)
    }
    B0_2.b(updater, materializedModifier, ComposeUiNode.Companion.f())
    // Content runs after the node's properties are set and before endNode, so its text and icon
    // become children of this row.
    content()
    composer.endNode()
}
