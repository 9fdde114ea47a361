package ui.more.model

import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType

/** Written for the build (missing in the first commit): the row of social buttons. */
class ButtonItem : SettingsItemType {
    override fun getType(): Int = 4
}
