package items

import analytics.Analytics
import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType
import com.britezo.ovia.ui.utils.OviaColor
import ui.more.adapter.MoreItemClickListener

/**
 * One entry of the "more" menu that opens a link (a deep link or web address) when tapped.
 */
class LinkItemModel(
    var title: String,
    var subtitle: String?,
    private val icon: String,
    private val iconColor: OviaColor,
    val deeplink: String,
    val trackingNamespace: String,
    private val titleColor: OviaColor,
    private val subtitleColor: OviaColor,
    val isEnabled: Boolean = true,
    private val showBadge: Boolean = false,
) : SettingsItemType {
    /** The title as first given: the remote-config key of the shown title. */
    val titleKey: String = title
    val url: String get() = deeplink
    val analyticsName: String get() = trackingNamespace

    /** When set, taps go here instead of opening the url. */
    var listener: MoreItemClickListener? = null

    override fun getType(): Int = 7

    /** The row has come into view. */
    fun onVisible() {
        Analytics.logEventWithAttribute("MoreItemViewed", "selection", trackingNamespace)
    }

    @Volatile
    private var visible = true

    fun title(): String = title

    fun subtitle(): String? = subtitle

    fun icon(): String = icon

    fun iconColor(): OviaColor = iconColor

    /** Null when the color is not valid. */
    fun titleColor(): OviaColor? = titleColor.takeIf { it.isValid }

    fun subtitleColor(): OviaColor? = subtitleColor.takeIf { it.isValid }

    fun showBadge(): Boolean = showBadge

    fun isVisible(): Boolean = visible

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }
}
