/*
 * Holds an editable question field, an observable list of option fields, and an expansion flag
 * that only upExpanded can change.
 */
package app.community.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.britezo.pregnancy.R
import com.britezo.ovia.viewmodel.QuestionItemState

class QuestionOptionsState(
    val question: QuestionItemState<String> = QuestionItemState("", false, R.string.questionLabel, R.string.questionHint),
    val options: SnapshotStateList<QuestionItemState<String>> = mutableStateListOf(
        QuestionItemState("", true, R.string.optionLabel),
        QuestionItemState("", true, R.string.optionLabel))
) {
    var isExpanded by mutableStateOf(false)
        private set

    fun upExpanded(expanded: Boolean) {
        isExpanded = expanded
    }
}
