/*
 * Builds the lazy list for one insight question: the question text, then an explanation that
 * animates in once the question is answered, then a selectable group of options showing their
 * percentages. Tapping an option stores it on the question object and passes both ids to the
 * fragment's view model.
 */
package com.britezo.ovia.ui.fragment

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.o0
import androidx.compose.ui.semantics.n_2
import androidx.compose.ui.semantics.semantics
import com.dordevan.branding.theme.BrandColors
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.RadioButtonWithPercentage
import com.britezo.ovia.model.InsightQuestionUi

/**
 * Holds the question it renders and changes. columnScope is needed because AnimatedVisibility is
 * called here as a ColumnScope extension.
 */
class MyQuestionsItems(
    private val currentQuestion: InsightQuestionUi,
    private val columnScope: ColumnScope,
    private val fragment: MyQFragment,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        defineItems(scope)
    }

    private fun defineItems(lazyColumn: LazyListScope) {
        // The fragment renders the question text.
        lazyColumn.item {
            fragment.renderQuestionText(currentQuestion)
        }
        lazyColumn.item {
            // The explanation stays hidden until isAnswered() is true. With no chosen answer, or a
            // null explanation, the text falls back to an empty string.
            columnScope.AnimatedVisibility(visible = currentQuestion.isAnswered()) {
                Text(
                    text = currentQuestion.chosenAnswer?.explanation.orEmpty(),
                    modifier = Modifier
                        .padding(top = Sizes.topSpacing(), bottom = Sizes.bottomSpacing())
                        .semantics(
                            properties = MyQuestionExplanationSemantics.instance,
                            mergeDescendants = false,
                        ),
                    color = BrandColors.textColor(),
                    fontSize = Sizes.textSize(),
                )
            }
        }

        // selectableGroup groups the radio buttons so accessibility services treat them as one set
        // of choices.
        lazyColumn.item {
            Column(
                modifier = Modifier
                    .selectableGroup()
                    .padding(top = Sizes.topSpacing()),
                verticalArrangement = Arrangement.spacedBy(Sizes.itemSpacing()),
                horizontalAlignment = Alignment.k()
            ) {
                for (option in currentQuestion.options) {
                    // Divides stat by 100 to get a fraction for the button. For example, a stat of
                    // 35 becomes 0.35f.
                    val stats = option.stat / 100f
                    // Uses ==, so selection relies on the option type's equals. A null
                    // chosenAnswer leaves every option unselected.
                    val isSelected = currentQuestion.chosenAnswer == option
                    RadioButtonWithPercentage(
                        text = option.optionText,
                        percent = stats,
                        selected = isSelected,
                        enabled = true,
                        isAnswered = currentQuestion.isAnswered(),
                        isFullColored = fragment.viewModelOf.isFullColored(),
                        modifier = Modifier.semantics(
                            mergeDescendants = false
                        ) {
                            // The string passed here is "selectedAnswer" for the chosen option and
                            // "answer" for all others.
                            o0(
                                "${
                                    if (isSelected) "selectedAnswer" else "answer"
                                }"
                            )
                            n_2.a(this, true)
                        }
                    ) {
                        // The choice is stored on the shared question object before the view model
                        // is told. The question id is passed before the answer id.
                        currentQuestion.chosenAnswer = option
                        fragment.viewModelOf.selectQuestion(currentQuestion.questionId)
                        fragment.viewModelOf.selectAnswer(option.answerId)
                    }
                }
            }
        }
    }
}
