/*
 * Reformats typed text into a slash-separated digit mask. onTextChanged strips non-digits, formats
 * what remains and stores it in lastText. afterTextChanged then replaces the whole Editable with
 * that stored value. The updating flag stops that rewrite from re-entering both callbacks.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import java.util.Locale

class DateMaskWatcher : TextWatcher {
  companion object {
  }

  private var updating: Boolean = false
  private var lastText: String? = null

  override fun afterTextChanged(e: Editable) {
    if (!updating) {
      updating = true
      e.clear()
      e.insert(0, lastText)
      updating = false
    }
  }

  override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
  }

  override fun onTextChanged(text: CharSequence, i: Int, i1: Int, i2: Int) {
    if (text.toString() != lastText && !updating) {
      var mask = text.toString().replace("\\D".toRegex(), "")
      // Two or fewer digits stay unformatted. For example, "123" becomes "12/3", "123456" becomes
      // "12/34/56", and "1234567890" is cut to "12/34/5678".
      if (mask.length >= 3) {
        mask = if (mask.length <= 4) {
          String.format(Locale.US, "%s/%s", mask.substring(0, 2), mask.substring(2))
        } else if (mask.length > 8) {
          String.format(
              Locale.US,
              "%s/%s/%s",
              mask.substring(0, 2),
              mask.substring(2, 4),
              mask.substring(4, 8)
          )
        } else {
          String.format(
              Locale.US,
              "%s/%s/%s",
              mask.substring(0, 2),
              mask.substring(2, 4),
              mask.substring(4)
          )
        }
      }
      lastText = mask
    }
  }
}
