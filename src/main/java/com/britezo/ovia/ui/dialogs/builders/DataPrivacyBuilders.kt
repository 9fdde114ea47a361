package com.britezo.ovia.ui.dialogs.builders

import android.content.Context
import android.text.SpannableString
import com.britezo.ovia.ui.dialogs.InfoDialogFragment
import com.squareup.phrase.Phrase
import com.britezo.pregnancy.R.string as StringRes

/**
 * The data-privacy dialogs of the view-based screens (the privacy settings), as info dialogs: the
 * export and data-use requests tell where the email will go and OK runs the listener; the error
 * dialog has only OK.
 */
object DataPrivacyBuilders {

    class Builder internal constructor(private val dialog: InfoDialogFragment.MessageDialogBuilder) {
        fun build(): InfoDialogFragment = dialog.create()
    }

    fun createError(): Builder = Builder(
        InfoDialogFragment.MessageDialogBuilder(
            messageTextRes = StringRes.data_privacy_error,
            displayCancel = false,
        )
    )

    fun createDataUse(listener: InfoDialogFragment.ButtonListener, email: String?, context: Context): Builder =
        request(StringRes.how_is_my_data_used, StringRes.data_use_message, listener, email, context)

    fun createExportData(listener: InfoDialogFragment.ButtonListener, email: String?, context: Context): Builder =
        request(StringRes.export_my_data, StringRes.data_export_message, listener, email, context)

    private fun request(
        title: Int,
        message: Int,
        listener: InfoDialogFragment.ButtonListener,
        email: String?,
        context: Context,
    ): Builder = Builder(
        InfoDialogFragment.MessageDialogBuilder(
            titleTextRes = title,
            messageTextString = SpannableString(Phrase.from(context, message).put("email", email.orEmpty()).format()),
            okAction = listener::onClick,
        )
    )
}
