package snackbar

import android.view.View
import com.britezo.ovia.data.network.RestError
import com.google.android.material.snackbar.Snackbar

/**
 * Written for this build (the first commit names it only, from the log page widget's setup
 * screen): a snackbar that shows a failed request's message as the error gives it for display.
 */
object ErrorSnackbar {
    @JvmStatic
    fun make(view: View, error: RestError, duration: Int): Snackbar =
        Snackbar.make(view, error.getDisplayMessage(view.context), duration)
}
