/*
 * Binds a row of one or two partner app actions, each with icon, title and button. The button
 * opens the app if it is installed, or a partner link otherwise, and logs the selection either
 * way.
 */
package ui.more.adapter

import analytics.Analytics
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.menu.BaseViewHolder
import com.google.android.material.button.MaterialButton
import com.britezo.ovia.utils.AppUtils
import res.R
import ui.more.model.ActionData
import ui.more.model.PairItemModel

class PairItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val icon: ImageView = itemView.findViewById(R.id.icon)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val primaryButton: MaterialButton = itemView.findViewById(R.id.primary_action_btn)
    private val secondaryIcon: ImageView = itemView.findViewById(R.id.secondary_icon)
    private val secondaryTitle: TextView = itemView.findViewById(R.id.secondary_title)
    private val secondaryButton: MaterialButton = itemView.findViewById(R.id.secondary_action_btn)

    override fun bind(item: Any) {
        bindModel(item as PairItemModel)
    }

    fun bindModel(model: PairItemModel) {

        // first() throws on an empty action list, so every model needs at least one action.
        bindAction(icon, title, primaryButton, model.actions.first())

        // Only exactly two actions show the second slot; with one or three or more, it is hidden
        // and any third action is ignored.
        if (model.actions.size == 2) {
            secondaryIcon.visibility = View.VISIBLE
            secondaryTitle.visibility = View.VISIBLE
            secondaryButton.visibility = View.VISIBLE

            bindAction(secondaryIcon, secondaryTitle, secondaryButton, model.actions.last())
        } else {
            secondaryIcon.visibility = View.GONE
            secondaryTitle.visibility = View.GONE
            secondaryButton.visibility = View.GONE
            // The listener is cleared because a reused holder may keep the click handler from an
            // earlier two-action row.
            secondaryButton.setOnClickListener(null)
        }
    }

    private fun logMoreSelection(context: Context, selection: Int) {
        Analytics.logEventWithAttribute(
            /* event = */ "MoreItemSelected",
            /* attribute = */ "selection",
            /* value = */ context.getString(selection)
        )
    }

    private fun bindAction(
        imageView: ImageView,
        textView: TextView,
        button: MaterialButton,
        action: ActionData
    ) {
        val context = itemView.context
        val titleRes = action.titleRes

        imageView.setImageResource(action.iconRes)
        textView.setText(titleRes)

        // The installed check runs at bind time, so the button label can be stale if the app is
        // installed or removed while the row is on screen.
        if (AppUtils.isAppInstalled(context, action.packageName)) {
            button.setText(R.string.open_app)
            button.setOnClickListener {
                AppUtils.openAppOrStore(context, action.packageName)
                logMoreSelection(context, titleRes)
            }
        } else {
            button.setText(R.string.common_get)
            button.setOnClickListener {
                openPartnerApp(context, action)
                logMoreSelection(context, titleRes)
            }
        }
    }

    // Each known partner app package has its own link code
    private fun openPartnerApp(context: Context, action: ActionData) {
        // An unknown package returns here without opening anything, though the click handler still
        // logs the selection.
        val linkKey = when (action.packageName) {
            "com.example.fertility" -> "gZn1"
            "com.example.pregnancy" -> "jJRi"
            "com.example.parenting" -> "vEeL"
            else -> null
        } ?: return

        AppUtils.openPathUrl(context, linkKey, action.path)
    }

    private companion object
}
