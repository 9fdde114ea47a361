package com.britezo.ovia.ui.dialogs.builders

import android.content.Context
import android.text.SpannableString
import com.britezo.ovia.ui.dialogs.InfoDialogFragment
import com.squareup.phrase.Phrase
import com.britezo.pregnancy.R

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
            messageTextRes = R.string.data_privacy_error,
            displayCancel = false,
        )
    )

    fun createDataUse(listener: InfoDialogFragment.ButtonListener, email: String?, context: Context): Builder =
        request(R.string.how_is_my_data_used, R.string.data_use_message, listener, email, context)

    fun createExportData(listener: InfoDialogFragment.ButtonListener, email: String?, context: Context): Builder =
        request(R.string.export_my_data, R.string.data_export_message, listener, email, context)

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
