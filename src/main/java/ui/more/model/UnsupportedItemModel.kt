package ui.more.model

import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType

/**
 * Written for the build (missing in the first commit): a row for a menu entry this version cannot
 * open; it shows its title, icon and tracking namespace.
 */
class UnsupportedItemModel(val title: String, val iconRes: Int, val trackingNamespace: String) : SettingsItemType {
    override fun getType(): Int = 9
}
