package viewstate

import com.britezo.ovia.data.network.RestError
import com.dordevan.ralrimex.remote.BabyNameModel

/**
 * What the baby names stack shows (written for the build from RalriMexStackViewModel): the name on
 * top and the one below it, the error of a failed load, or that an ad is due in place of the name
 * below.
 */
data class BabyNamesStackState(
    val babyName: BabyNameModel?,
    val babyNameBelow: BabyNameModel?,
    val err: RestError? = null,
    val showAd: Boolean = false,
)
