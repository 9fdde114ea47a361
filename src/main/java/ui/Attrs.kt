package ui

import com.britezo.pregnancy.R

/**
 * Written for the build (missing in the first commit): the attributes a CheckableIconView reads
 * (R.styleable.CheckableIconView and its indices), under the names the view uses.
 */
object Attrs {
    val STYLEABLE: IntArray = R.styleable.CheckableIconView
    const val ACCENT_LIGHT_COLOR = R.styleable.CheckableIconView_civ_accentLightColor
    const val ACCENT_DARK_COLOR = R.styleable.CheckableIconView_civ_accentDarkColor
    const val OUTLINE_CORNER_RADIUS = R.styleable.CheckableIconView_civ_outlineCornerRadius
    const val OUTLINE_WIDTH = R.styleable.CheckableIconView_civ_outlineWidth
    const val DEFAULT_OUTLINE_COLOR = R.styleable.CheckableIconView_civ_defaultOutlineColor
    const val DEFAULT_TEXT_COLOR = R.styleable.CheckableIconView_civ_defaultTextColor
    const val TEXT = R.styleable.CheckableIconView_civ_text
    const val TEXT_SIZE = R.styleable.CheckableIconView_civ_textSize
    const val SECONDARY_TEXT = R.styleable.CheckableIconView_civ_secondaryText
    const val SECONDARY_TEXT_SIZE = R.styleable.CheckableIconView_civ_secondaryTextSize
    const val ICON_TEXT = R.styleable.CheckableIconView_civ_iconText
    const val MAX_ICON_SIZE = R.styleable.CheckableIconView_civ_maxIconSize
    const val TICK_STROKE_COLOR = R.styleable.CheckableIconView_civ_tickStrokeColor
    const val TICK_SIZE = R.styleable.CheckableIconView_civ_tickSize
    const val VERTICAL_PADDING = R.styleable.CheckableIconView_civ_verticalPadding
    const val HORIZONTAL_PADDING = R.styleable.CheckableIconView_civ_horizontalPadding
    const val ICON_PADDING = R.styleable.CheckableIconView_civ_iconPadding
    const val CHECKED = R.styleable.CheckableIconView_civ_checked
}

/** The theme attribute that holds a CheckableIconView's style. */
object ProviderFormState {
    const val DEFAULT_STYLE_ATTR = R.attr.checkableIconViewStyle
}

/** The style a CheckableIconView falls back to when the theme names none. */
object DefaultStyles {
    const val DEFAULT_STYLE_RES = R.style.Widget_Pregnancy_CheckableIconView
}
