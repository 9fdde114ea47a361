package com.britezo.ovia.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat

/**
 * Reads colors, drawables and dimensions from the current theme. The color readers take a theme
 * attribute; an id that the theme does not hold as an attribute is read as a color resource.
 */
object ThemeUtils {

    private fun resolve(context: Context, attr: Int): TypedValue? {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value else null
    }

    /** The color of a theme attribute, or of a color resource with that id. */
    @JvmStatic
    fun resolveColor(context: Context, attrOrColorRes: Int): Int {
        val value = resolve(context, attrOrColorRes)
            ?: return ContextCompat.getColor(context, attrOrColorRes)
        return if (value.resourceId != 0) {
            ContextCompat.getColor(context, value.resourceId)
        } else {
            value.data
        }
    }

    @JvmStatic
    fun resolveColorAttr(context: Context, attr: Int): Int = resolveColor(context, attr)

    @JvmStatic
    fun resolveThemeColor(context: Context, attr: Int): Int = resolveColor(context, attr)

    @JvmStatic
    fun getColorFromAttr(context: Context, attr: Int): Int = resolveColor(context, attr)

    @JvmStatic
    fun getColorAttr(context: Context, attr: Int): Int = resolveColor(context, attr)

    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int = resolveColor(context, attr)

    @JvmStatic
    fun getThemeColor(context: Context, attr: Int): Int = resolveColor(context, attr)

    /** The color of a color resource. */
    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /** The resource a theme attribute points at, or 0 when the theme does not set it. */
    @JvmStatic
    fun resolveResourceId(context: Context, attr: Int): Int = resolve(context, attr)?.resourceId ?: 0

    /** The drawable a theme attribute points at, or the drawable resource with that id. */
    @JvmStatic
    fun resolveDrawable(context: Context, attrOrDrawableRes: Int): Drawable? {
        val resId = resolveResourceId(context, attrOrDrawableRes).takeIf { it != 0 } ?: attrOrDrawableRes
        return ContextCompat.getDrawable(context, resId)
    }

    @JvmStatic
    fun getDrawableFromAttr(context: Context, attr: Int): Drawable? = resolveDrawable(context, attr)

    /** A dimension attribute of the theme in pixels, or 0 when the theme does not set it. */
    @JvmStatic
    fun getDimensionPixels(context: Context, attr: Int): Int {
        val value = resolve(context, attr) ?: return 0
        return TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
    }
}
