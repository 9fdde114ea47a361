package calculator

import com.britezo.ovia.viewmodel.FlaggedValue
import java.time.LocalDate

/**
 * The due date calculator's form: each field's value with its error and visibility flags.
 * weeksPregnant holds the days since the last period; the form has errors when any field is
 * flagged.
 */
class CalculatorUiState(
    val dueDate: FlaggedValue<LocalDate?>,
    val lastPeriodDate: FlaggedValue<LocalDate?>,
    val sonogramDate: FlaggedValue<LocalDate?>,
    val weeksPregnant: FlaggedValue<Int?>,
    val isIvf: Boolean,
    val ivfTransferType: FlaggedValue<Int?>,
    val ivfTransferDate: FlaggedValue<LocalDate?>,
) {
    val hasErrors: Boolean
        get() = listOf(dueDate, lastPeriodDate, sonogramDate, weeksPregnant, ivfTransferType, ivfTransferDate)
            .any { it.hasError }
}
