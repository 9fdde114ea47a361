/*
 * Holds one sender choice; its mutable isSelected flag decides which of two values currentIconRes
 * returns.
 */
package inbox.adapter

class SenderOption(
    val id: Int,
    val iconName: String,
    private val iconResId: Int,
    private val selectedIconResId: Int,
    val title: String
) {
    var isSelected: Boolean = false

    val currentIconRes: Int
        get() = if (isSelected) selectedIconResId else iconResId
}
