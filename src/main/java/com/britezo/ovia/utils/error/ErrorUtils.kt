/*
 * Builds ErrorContent for display and shows it as an OviaAlertDialog on a FragmentManager. It
 * picks the alert or the warning form depending on whether NetworkUtils reports the device online.
 * createErrorInfo is the shared core: defaultError, createError, showErrorDialog and most branches
 * of createRestErrorInfo go through it. The no-content branch builds its content directly instead.
 */
package com.britezo.ovia.utils.error

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.ui.dialogs.OviaAlertDialog

object ErrorUtils {

    /**
     * Create WarningError if there is no network connection,
     * otherwise AlertError
     */
    fun createErrorInfo(
        context: Context,
        title: String? = null,
        message: String? = null): ErrorContent {
        return if (NetworkUtils.isOnline(context)) {
            AlertError(context, title, message)
        } else {
            WarningError(context, title, message)
        }
    }

    /**
     * Same as createErrorInfo with no title or message.
     */
    fun defaultError(context: Context): ErrorContent = createErrorInfo(context)

    @JvmStatic fun createError(context: Context, title: String?, message: String?): ErrorContent = createErrorInfo(context, title, message)

    fun showErrorDialog(
        context: Context?,
        fragmentManager: FragmentManager,
        message: String? = null,
        title: String? = null,
        onClose: (() -> Unit)? = null
    ) {
        // With no context, no dialog is shown and onClose is never invoked.
        if (context == null) {
            return
        }
        // An empty message becomes null, so "" is treated the same as no message at all.
        val errorInfo = createErrorInfo(
            context = context,
            title = title,
            message = message?.takeUnless { it.isEmpty() })

        val builder = OviaAlertDialog.Builder()
            .setTitle(errorInfo.title)
            .setMessage(errorInfo.message)
            .setAlertMode()

        // The dismiss listener is attached only when a callback is given.
        onClose?.let { closeCallback ->
            builder.setDismissListener {
                closeCallback.invoke()
            }
        }

        builder.build().showSafely(fragmentManager)
    }

    /**
     * Create error content according to RestError information.
     * In case of network error shows warning with connection reminder,
     * otherwise alert with description from RestError details
     */
    fun createRestErrorInfo(context: Context, restError: RestError): ErrorContent {
        // Branches are tested in order, so the third is reached only when hasResponseError is true
        // and isNoContent is false.
        return when {
            // With no response error, the content depends only on the connectivity check.
            !restError.hasResponseError() -> {
                ErrorUtils.createErrorInfo(context)
            }
            restError.isNoContent -> {
                // Builds ErrorInfo directly, skipping the online check, with no title and the
                // generalized message.
                ErrorInfo(context, null, NetworkUtils.getGeneralizedErrorMessage(context))
            }
            restError.hasResponseError() -> {
                createErrorInfo(
                    context = context,
                    message = restError.getDisplayMessage(context)
                )
            }
            else -> {
                // leave a default option
                AlertError(
                    context,
                    null,
                    NetworkUtils.getGeneralizedErrorMessage(context)
                )
            }
        }
    }
}
