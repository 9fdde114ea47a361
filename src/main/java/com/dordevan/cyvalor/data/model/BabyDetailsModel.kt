package com.dordevan.cyvalor.data.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.britezo.ovia.data.model.enums.Gender
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.pregnancy.model.enums.BirthType
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

/**
 * One baby's part of the birth report form (written for the build from its readers: BabyDetails,
 * BirthReport.populate, BirthReportJsonBuilder and the baby actions). Each field is a
 * QuestionItemState; the date and time keep their LocalDate and LocalTime as payload and their shown
 * text as value. The name, date and time are required: validate() flags the ones left empty, and
 * isValidated turns on once the baby has been checked, so its errors count in the summary.
 * position is the baby's 1-based place in the list (set by ContentBuilder); id stays with the baby
 * when others are removed.
 */
internal class BabyDetailsModel(val id: Int = nextId++) {
    val name = QuestionItemState("").apply { setVisibilityRule { value.isNotBlank() } }
    val sex = QuestionItemState<Gender?>(null)
    val date = QuestionItemState("").apply { setVisibilityRule { value.isNotEmpty() } }
    val time = QuestionItemState("").apply { setVisibilityRule { value.isNotEmpty() } }
    val weightPrimary = QuestionItemState(-1)
    val weightSecondary = QuestionItemState(-1)
    val lengthPrimary = QuestionItemState(-1)
    val lengthSecondary = QuestionItemState(-1)
    val birthType = QuestionItemState<BirthType?>(null)
    var complications: List<Int> = emptyList()

    var position: Int = 1
    var isValidated: Boolean by mutableStateOf(false)

    val number: Int get() = position
    val gender get() = sex
    val weightWhole get() = weightPrimary
    val weightFraction get() = weightSecondary
    val lengthWhole get() = lengthPrimary
    val lengthFraction get() = lengthSecondary

    /** The birth's day and time; midnight when no time was picked. */
    val birthDateTime: LocalDateTime
        get() = (date.getPayload() as? LocalDate ?: LocalDate.now())
            .atTime(time.getPayload() as? LocalTime ?: LocalTime.MIDNIGHT)

    /** Flags every required field left empty and returns true when none is. */
    fun validate(): Boolean {
        isValidated = true
        listOf(name, date, time).forEach { it.updateFlag() }
        return !name.isFlagged() && !date.isFlagged() && !time.isFlagged()
    }

    private companion object {
        var nextId = 1
    }
}
