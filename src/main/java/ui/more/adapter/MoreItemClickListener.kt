package ui.more.adapter

import android.view.View
import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType

/**
 * Written for the build (missing in the first commit): told when a row of the more menu is tapped;
 * returns whether the tap was handled.
 */
interface MoreItemClickListener {
    fun onItemClick(view: View, item: SettingsItemType): Boolean
}
