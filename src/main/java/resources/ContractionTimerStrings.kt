package resources

import com.britezo.pregnancy.R

/**
 * String ids of the contraction timer screen: its title and the dialog shown when a contraction
 * reaches the time limit.
 */
object ContractionTimerStrings {
    val screenTitle = R.string.contractionTimer
    val dialogTitle = R.string.contraction_limit_title
    val dialogMessage = R.string.contraction_limit_message
    val dialogConfirm = R.string.contraction_limit_confirm
}
