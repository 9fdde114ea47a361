/*
 * Holds a criteria section's heading and two criterion lists, with expansion and selection kept in
 * Compose state that recomposes readers on change; only upExpanded and upSelectedCriterion can
 * write that state.
 */
package app.community.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dordevan.community.data.model.ui.TargetCriterionUi

class CriteriaSectionState(
    val firstHeading: String,
    val likeMeCriteria: List<TargetCriterionUi>,
    val extraCriteria: MutableList<TargetCriterionUi>
) {
    var isExpanded by mutableStateOf(false)
        private set

    /**
     * Null means no criterion is selected.
     */
    var selectedCriterion by mutableStateOf<TargetCriterionUi?>(null)
        private set

    fun upExpanded(expanded: Boolean) {
        isExpanded = expanded
    }

    fun upSelectedCriterion(criterion: TargetCriterionUi?) {
        selectedCriterion = criterion
    }
}
