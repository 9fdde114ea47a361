package extensions

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.annotation.ColorInt

/** Styles a text field: its placeholder (hint) in one colour and its underline or outline in the accent. */
fun TextView.setTintEditText(@ColorInt placeholderColor: Int, @ColorInt accentColor: Int) {
    setHintTextColor(placeholderColor)
    backgroundTintList = ColorStateList.valueOf(accentColor)
}
