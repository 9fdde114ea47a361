package app.community.ui

import androidx.annotation.StringRes
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/**
 * One tab of the community home: its title and the number of unopened items it shows.
 */
class RalriMexListMoreButton(@StringRes val titleRes: Int) {
    var count by mutableIntStateOf(0)
}
