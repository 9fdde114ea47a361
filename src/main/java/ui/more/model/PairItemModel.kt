package ui.more.model

import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType

/** Written for the build (missing in the first commit): a row of one or two partner-app actions. */
class PairItemModel(val actions: Array<ActionData>) : SettingsItemType {
    override fun getType(): Int = 2
}
