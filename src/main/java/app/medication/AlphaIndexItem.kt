package app.medication

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * One letter of the food lookup's index bar and the list position of its header. The selection is
 * Compose state, so the bar recomposes when it changes.
 */
class AlphaIndexItem(val letter: Char, val index: Int) {
    var selected by mutableStateOf(false)
}
