/*
 * Draws the header of a goal card inside a box: a column with the goal's bold title and its
 * progress label, plus the expand/collapse indicator driven by isCollapsed. Both inputs are fixed
 * at construction, so a changed goal or collapse flag needs a new instance. The progress label
 * animates between values, while the title is redrawn directly.
 */
package com.dordevan.pathways

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material.Text
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.plusToMinusCrossFade
import model.GoalData
import androidx.compose.ui.unit.sp

internal class GoalBoxContent(
    private val isCollapsed: Boolean,
    private val goal: GoalData
) {

    /**
     * Needs a BoxScope receiver because the indicator below uses align, a modifier that is only
     * available inside a Box scope.
     */
    @Composable
    fun BoxScope.renderGoalBox() {
        Column(
            modifier = androidx.compose.ui.Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title sits above the progress label, with bottom padding separating the two and
            // end padding on its trailing side.
            androidx.compose.material.Text(
                text = goal.getTitle(),
                modifier = androidx.compose.ui.Modifier.padding(
                    end = Sizes.contentSpacing(),
                    bottom = Sizes.titleBottomSpacing()
                ),
                color = BrandedThemeValues.colors.headerColor,
                letterSpacing = 0.18.sp,
                style = TextStyle(
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppTypography.getPrimaryFontFamily(),
                    fontSize = Sizes.titleFontSize()
                )
            )
            // Keys on the label string: an equal string keeps the current text, while a new string
            // fades the old text out as the new one fades in. The label string only names this
            // animation for tooling.
            androidx.compose.animation.AnimatedContent(
                targetState = goal.getProgressLabel(),
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "AnimatedGoalProgressLabel"
            ) { goalLabel ->
                androidx.compose.material.Text(
                    text = goalLabel
                )
            }
        }
        // Expand/collapse indicator pinned to the top-end corner of the box
        plusToMinusCrossFade(
            BrandedThemeValues.colors.headerColor,
            androidx.compose.ui.Modifier
                .align(Alignment.TopEnd)
                .padding(top = Sizes.iconTopSpacing()),
            isCollapsed
        )
    }
}
