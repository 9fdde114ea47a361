package ui.more.model

import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType

/** Written for the build (missing in the first commit): a row of plain text, such as a section title. */
class SettingItem(val text: String) : SettingsItemType {
    override fun getType(): Int = 3
}
