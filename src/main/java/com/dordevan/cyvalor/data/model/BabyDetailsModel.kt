package com.dordevan.cyvalor.data.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.britezo.ovia.viewmodel.FormField
import java.time.LocalDateTime

/**
 * One baby's part of the birth report form (written for the build: the first commit names it but
 * does not hold it). The name, birth date and weight are checked fields; isValidated turns on once
 * the user has tried to send the report, so their errors only show from then on. complications
 * holds the codes chosen on the complications screen for this baby.
 */
internal class BabyDetailsModel(
    val nameField: FormField<String> = FormField(""),
    val birthDateField: FormField<LocalDateTime?> = FormField(null),
    val weightField: FormField<Int> = FormField(-1),
    var complications: List<Int> = emptyList()
) {
    var isValidated: Boolean by mutableStateOf(false)

    init {
        nameField.setValidator { value.isNotBlank() }
        // A birth cannot lie in the future.
        birthDateField.setValidator { value?.isAfter(LocalDateTime.now()) == false }
        // -1 means no weight was picked.
        weightField.setValidator { value > 0 }
    }

    /** Checks every field and returns true when all of them pass. */
    fun validate(): Boolean {
        isValidated = true
        val results = listOf(nameField.validate(), birthDateField.validate(), weightField.validate())
        return results.all { it }
    }
}
