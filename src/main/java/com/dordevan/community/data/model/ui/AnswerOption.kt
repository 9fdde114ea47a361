package com.dordevan.community.data.model.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * A choice of a community question. value is the option id sent when the user answers.
 */
class AnswerOption(
    val optionId: Int,
    val text: String,
    isSelected: Boolean,
) {
    var isSelected by mutableStateOf(isSelected)

    val value: Int
        get() = optionId
}
