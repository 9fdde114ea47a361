package ui.more.model

import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType

/** Written for the build (missing in the first commit): the fixed footer row at the end of the menu. */
class StaticItemModel : SettingsItemType {
    override fun getType(): Int = 10
}
