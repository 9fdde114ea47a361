package app.provider.presenter

import android.net.Uri
import app.tracking.ComponentContext
import com.britezo.layoutapi.presentation.viewmodel.OviaElement

/**
 * A provider screen as its presenter drives it: the rows, header and progress state of a
 * ComponentContext, plus a saved provider, a failed request and a link to open.
 */
interface ProviderView : ComponentContext {
    fun onProviderSaved()

    fun showError()

    fun openUri(uri: Uri)

    /** Shows the elements the server sends below the list; a screen whose footer is fixed in its layout keeps it. */
    fun setFooter(footer: List<OviaElement>) {}
}
