package items

import com.britezo.ovia.ui.utils.OviaColor

/**
 * One entry of the "more" menu that opens a link (a deep link or web address) when tapped.
 */
class LinkItemModel(
    private val title: String,
    private val subtitle: String?,
    private val icon: String,
    private val iconColor: OviaColor,
    val deeplink: String,
    val trackingNamespace: String,
    private val titleColor: OviaColor,
    private val subtitleColor: OviaColor,
    val isEnabled: Boolean = true,
    private val showBadge: Boolean = false,
) {
    @Volatile
    private var visible = true

    fun title(): String = title

    fun subtitle(): String? = subtitle

    fun icon(): String = icon

    fun iconColor(): OviaColor = iconColor

    fun titleColor(): OviaColor = titleColor

    fun subtitleColor(): OviaColor = subtitleColor

    fun showBadge(): Boolean = showBadge

    fun isVisible(): Boolean = visible

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }
}
