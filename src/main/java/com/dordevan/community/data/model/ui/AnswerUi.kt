package com.dordevan.community.data.model.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/**
 * One option's tally. originalCount is the server's count; count and percentage (a share from 0 to
 * 1) move as the user's own vote is added or moved.
 */
class AnswerUi(
    val optionId: Int,
    val originalCount: Int,
    percentage: Float,
) {
    var count by mutableIntStateOf(originalCount)
    var percentage by mutableFloatStateOf(percentage)
}
