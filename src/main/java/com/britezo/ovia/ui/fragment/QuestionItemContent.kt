/*
 * Renders one question as a lazy-list item through the fragment's shared RenderQuestionRow, always
 * with lastInList and fullDivider false, unlike the category view.
 */
package com.britezo.ovia.ui.fragment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.britezo.ovia.model.InsightQuestionUi

class QuestionItemContent(
    private val fragment: MyQFragment,
    private val question: InsightQuestionUi
) {
    @Composable
    fun LazyItemScope.renderQuestionItem() {
        fragment.RenderQuestionRow(
            question = question,
            lastInList = false,
            fullDivider = false
        )
    }
}
