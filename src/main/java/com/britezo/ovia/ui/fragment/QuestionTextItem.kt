/*
 * Shows a question's text as a bold lazy-list item in the app's primary font, at body size with
 * medium top spacing. It also marks the text as an accessibility heading through
 * QuestionTextSemantics.
 */
package com.britezo.ovia.ui.fragment

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.Sizes
import com.britezo.ovia.model.InsightQuestionUi

/*
the question text shown as an item of the questions list
*/
class QuestionTextItem(
    private val currentQuestion: InsightQuestionUi
) {
    @Composable
    fun LazyItemScope.renderQuestionText() {
        Text(
            text = currentQuestion.questionText,
            modifier = Modifier
                .semantics(properties = QuestionTextSemantics)
                .padding(top = Sizes.spacingMedium()),
            fontSize = Sizes.bodyFontSize(),
            fontWeight = FontWeight.Bold,
            fontFamily = AppTypography.getPrimaryFontFamily(),
        )
    }
}
