/*
 * Draws a tab's label inside a column: a row with the uppercased title and, when badgeCount is
 * positive, a badge box showing the count with a separately formatted accessibility description.
 * invoke adapts the generic three-argument call to content, which drives the Composer directly.
 * content may skip its whole body when its inputs are unchanged; otherwise it opens a row node,
 * optionally a nested box node, and closes them in reverse order. Every group and node start must
 * stay paired with its end.
 */
package com.dordevan.community.ui

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.C_2
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.B0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.f_2
import androidx.compose.runtime.h_2
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.c_2
import androidx.compose.ui.graphics.F0_2
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.k_2
import com.dordevan.branding.theme.BrandColors
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import functions.BoxContent
import app.resources.StringIds
import shapes.Shapes
import tabs.CommunityTab
import text.StringResources
import units.Dimension

/**
 * Holds the CommunityTab whose titleRes and badgeCount decide what content draws.
 */
internal class TabContent(private val tab: CommunityTab) : BoxContent {
    fun content(columnScope: ColumnScope, composer: Composer, changed: Int) {
        var dirty = changed
        // When the low flag bits are unset, the method compares columnScope itself; e.g. changed
        // 16 with an unchanged scope becomes 16 or 2 = 18.
        if ((dirty and 0xe) == 0) {
            dirty = dirty or if (composer.changed(columnScope)) 4 else 2
        }
        // Skipping needs the masked value to be exactly 18: 18 and 0x5b = 18 skips when the
        // composer allows it, while a changed scope gives 20, and 20 and 0x5b = 16 forces a full
        // pass.
        if ((dirty and 0x5b) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (h_2.J()) {
                h_2.S(
                    -1846568399,
                    dirty,
                    -1,
                    "com.dordevan.community.ui.CommunityHomeFragment.Tab.<anonymous> (CommunityHomeFragment.kt:337)"
                )
            }
            val alignment = Alignment.Companion
            val verticalAlignment = alignment.i()
            val modifierCompanion = Modifier.Companion
            val rowModifier = F0_2.c(
                columnScope.align(SizeKt.i(modifierCompanion, Dimension.of(34f)), alignment.g()),
                0.0f, 0.0f, 0.0f, 0.0f,
                -Dimension.of(6f), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0L, null, false, null, 0L, 0L, 0, 131055, null
            )

            // Row holding the tab title and, when there is a count, a badge
            val rowPolicy = C_2.b(Arrangement.f(), verticalAlignment, composer, 48)
            val rowKeyHash = f_2.a(composer, 0)
            val rowLocalMap = composer.currentCompositionLocalMap
            val rowMaterialized = ComposedModifierKt.f(composer, rowModifier)
            val nodeCompanion = ComposeUiNode.Companion
            val rowFactory = nodeCompanion.a()
            if (composer.applier == null) {
                f_2.c()
            }
            composer.startReusableNode()
            // On insertion a new node comes from rowFactory; on recomposition the existing node at
            // this position is reused, so the emitted structure must match between passes.
            if (composer.inserting) {
                composer.createNode(rowFactory)
            } else {
                composer.useNode()
            }
            val rowUpdater = B0_2.a(composer)
            B0_2.b(rowUpdater, rowPolicy, nodeCompanion.e())
            B0_2.b(rowUpdater, rowLocalMap, nodeCompanion.g())
            val rowSetKeyHash = nodeCompanion.b()
            // The key hash is pushed to the node only on insertion or when it differs from the
            // remembered one, so an unchanged hash costs one comparison per pass.
            if (rowUpdater.inserting || rowUpdater.rememberedValue() != rowKeyHash) {
                rowUpdater.updateRememberedValue(rowKeyHash)
                rowUpdater.apply(rowKeyHash, rowSetKeyHash)
            }
            B0_2.b(rowUpdater, rowMaterialized, nodeCompanion.f())

            // Kotlin's uppercase() ignores the device locale, so the title is uppercased the same
            // way in every language.
            TextKt.b(
                StringResources.stringResource(tab.titleRes, composer, 0).uppercase(),
                null,
                BrandedThemeValues.instance.getColors(composer, BrandedThemeValues.stableFlags).labelColor(),
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 0, 0, 131066
            )
            // Wrapping the optional badge in a replace group keeps slot positions for later
            // content stable whether or not the badge appears; the group is closed after the if in
            // both cases.
            composer.startReplaceGroup(-2028082657)
            // Only positive counts show a badge: 0 or a negative count leaves just the title,
            // while 3 adds a badge reading "3".
            if (tab.badgeCount > 0) {
                // The badge modifier combines the badge start padding, a 17-unit dimension, the
                // clip shape and the badge background color.
                val badgeModifier = BackgroundKt.b(
                    c_2.a(
                        SizeKt.p(
                            PaddingKt.m(modifierCompanion, Sizes.badgeStartPadding(), 0.0f, 0.0f, 0.0f, 14, null),
                            Dimension.of(17f)
                        ),
                        Shapes.clipShape()
                    ),
                    BrandColors.badgeBackground(),
                    null,
                    2,
                    null
                )
                val boxPolicy = BoxKt.h(alignment.o(), false)
                val boxKeyHash = f_2.a(composer, 0)
                val boxLocalMap = composer.currentCompositionLocalMap
                val boxMaterialized = ComposedModifierKt.f(composer, badgeModifier)
                val boxFactory = nodeCompanion.a()
                if (composer.applier == null) {
                    f_2.c()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(boxFactory)
                } else {
                    composer.useNode()
                }
                val boxUpdater = B0_2.a(composer)
                B0_2.b(boxUpdater, boxPolicy, nodeCompanion.e())
                B0_2.b(boxUpdater, boxLocalMap, nodeCompanion.g())
                val boxSetKeyHash = nodeCompanion.b()
                if (boxUpdater.inserting || boxUpdater.rememberedValue() != boxKeyHash) {
                    boxUpdater.updateRememberedValue(boxKeyHash)
                    boxUpdater.apply(boxKeyHash, boxSetKeyHash)
                }
                B0_2.b(boxUpdater, boxMaterialized, nodeCompanion.f())
                val boxScope: BoxScope = BoxScopeInstance

                // The spoken description is a separate formatted string with the count as its only
                // argument, so what screen readers hear can differ from the digits drawn.
                val contentDescription = StringResources.formattedStringResource(
                    StringIds.tabBadgeCountDescription,
                    arrayOf<Any>(tab.badgeCount),
                    composer,
                    64
                )
                // The count is shown as-is with no cap, so 150 draws as "150".
                val countText = tab.badgeCount.toString()
                val countColor = BrandColors.badgeContent()
                val countFontSize = Sizes.badgeFontSize()
                val countModifier = boxScope.align(modifierCompanion, alignment.e())

                // The semantics block is remembered until the description changes
                composer.startReplaceGroup(-1872053331)
                val descriptionChanged = composer.changed(contentDescription)
                var semanticsBlock = composer.rememberedValue()
                // A fresh lambda capturing the new description is stored when the description
                // changed; otherwise the stored instance is reused, so the semantics argument
                // stays identical across passes.
                if (descriptionChanged || semanticsBlock === Composer.Companion.a()) {
                    semanticsBlock = { semantics: SemanticsPropertyReceiver ->
                        SemanticsPropertiesKt.Y(semantics, contentDescription)
                    }
                    composer.updateRememberedValue(semanticsBlock)
                }
                // rememberedValue returns Any?, so the cast is unchecked; within this group only
                // the lambda above is stored in this slot.
                @Suppress("UNCHECKED_CAST")
                val semanticsProperties = semanticsBlock as (SemanticsPropertyReceiver) -> Unit
                composer.endReplaceGroup()

                TextKt.b(
                    countText,
                    k_2.f(countModifier, false, semanticsProperties, 1, null),
                    countColor,
                    countFontSize,
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 0, 0, 131056
                )
                // Closes the badge box node before the row's own endNode below; reversing the two
                // would mismatch the node nesting.
                composer.endNode()
            }
            composer.endReplaceGroup()
            composer.endNode()
            if (h_2.J()) {
                h_2.R()
            }
        }
    }

    /**
     * Casts the three generic arguments to ColumnScope, Composer and Int, throwing
     * ClassCastException on other types, and always returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        content(p1 as ColumnScope, p2 as Composer, (p3 as Number).toInt())
        return Unit
    }
}
