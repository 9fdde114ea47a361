/*
 * Fills a lazy list with one collapsible section for each category in the insights model. Each
 * section is a header row that toggles collapse, followed by a body that lists that category's
 * questions. Collapse state lives in the shared collapsedState list, which is indexed like
 * model.categories. The fragment supplies the row composables and the question list used for
 * lastInList.
 */
package com.britezo.ovia.ui.fragment

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dordevan.branding.theme.views.collapsibleContent
import com.britezo.ovia.model.InsightQuestionUi
import com.britezo.ovia.model.InsightsDataUi

class ByCategoryBuilder(
    private val model: InsightsDataUi,
    private val collapsedState: SnapshotStateList<Boolean>,
    private val fragment: MyQFragment
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {

        model.categories.forEachIndexed { index, category ->
            val categoryId = model.getIdFromName(category)
            val questionsInCategory = model.getCategoriesForId(categoryId)
            // An empty state list means nothing has been toggled yet, so every category starts
            // collapsed. Once the list is filled, it must hold one entry per category, or the
            // index lookup fails.
            val isCollapsed = if (collapsedState.isNotEmpty()) collapsedState[index] else true

            lazyColumn.item {
                with(fragment) {
                    // The click flips the value captured at composition, so it toggles only this
                    // category. An empty list first gets one collapsed entry per category.
                    RenderCategoryRow(category, isCollapsed) {
                        // For example, with three categories, the first click on the second header
                        // fills the list with three true values and then sets index 1 to false.
                        if (collapsedState.isEmpty()) collapsedState.addAll(model.categories.map { true })
                        collapsedState[index] = !isCollapsed
                    }
                }
            }
            lazyColumn.item {
                collapsibleContent(collapsed = isCollapsed) {
                    Column {
                        // sortedWith is stable, so questions keep their model order within the
                        // unanswered group and within the answered group.
                        questionsInCategory.sortedWith { question1, question2 ->
                            // sort answered yet questions down
                            (!question2.isAnswered).compareTo(!question1.isAnswered)
                        }.forEachIndexed { questionIndex, question ->
                            with(fragment) {
                                RenderQuestionRow(
                                    question = question,
                                    lastInList =
                                        questionIndex + 1 == fragment.viewModel.getQuestionList().size,
                                    fullDivider = true
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
