/*
 * Binds an input row: it shows the labels, shows the current logged value as clickable text, and
 * tints that text's background from the default color to the row's accent color. bindModel stores
 * the model, and resolveValue and onClick both read it later. The value comes from the model's log
 * state, either a numbers map keyed by the first item's dataPid2 or a single value. It is then
 * formatted by input type or by the dialog handler. Clicking the value opens a dialog through the
 * handler with the row's first command and its current value.
 */
package com.britezo.ovia.ui.logpage.viewholders

import logpage.model.ChangeRecord
import app.logpage.NumbersMapState
import app.logpage.SingleValueState
import app.menu.BaseViewHolder
import app.ui.errors.tintBackground
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import logpage.rows.LogRowModel
import com.britezo.ovia.data.model.logpage.InputRowItem
import com.britezo.ovia.utils.ThemeUtils
import com.squareup.phrase.Phrase
import com.britezo.pregnancy.R

class InputRowViewHolder(rootView: View, fragmentManager: FragmentManager) :
    BaseViewHolder(rootView), View.OnClickListener {

    private val valueText: TextView = rootView.findViewById(R.id.inputValue)
    /**
     * These labels are nullable because only some bound layouts contain them; whether the
     * secondary label exists also changes how fallback values are formatted.
     */
    private val secondaryText: TextView? = rootView.findViewById(R.id.secondaryLabel)
    private val primaryText: TextView? = rootView.findViewById(R.id.primaryLabel)

    companion object {
        // Layouts this holder can be bound to
        val layoutRes = R.layout.primaryInputRow
        val secondaryLayoutRes = R.layout.secondaryInputRow
    }

    private val defaultColor: Int =
        ThemeUtils.resolveThemeColor(rootView.context, R.color.inputDefaultColor)

    /**
     * Set only in bindModel, so a click or a resolveValue call before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: LogRowModel

    private val dialogHandler: InputDialogHandler =
        InputDialogHandler(fragmentManager, rootView.context)

    init {
        valueText.setOnClickListener(this)
    }

    private fun resolveValue(): Any? {
        // Any other state type yields null, which leaves the value text null and makes the content
        // description use the empty-input phrase.
        return when (val state = model.logState) {
            is NumbersMapState -> state.getValue((model.items[0] as InputRowItem).dataPid2)
            is SingleValueState -> state.value
            else -> null
        }
    }

    private fun formatValue(
        value: Any?,
        inputRowItem: InputRowItem
    ): String {
        // Input type 3 carries string values, input type 4 integer values
        return if (value is String && inputRowItem.inputType == 3) {
            ChangeRecord.formatStringValue(itemView.context, null, value)!!
        } else if (value is Int && inputRowItem.inputType == 4) {
            ChangeRecord.formatIntValue(itemView.resources, null, value)!!
        } else {
            if (value != null)
                // When the layout has a secondary label, the primary text is added after a space;
                // for example, formatted "5" and primary text "x" give "5 x".
                dialogHandler.format(value) + if (secondaryText != null) " " + inputRowItem.primaryText else ""
            else
                ""
        }
    }

    override fun onClick(v: View) {
        val command = model.getCommand(0)

        // Rows with no command at index 0 ignore clicks.
        if (command != null) {
            dialogHandler.show(
                model.items[0] as InputRowItem,
                command,
                resolveValue()
            )
        }
    }

    override fun bind(item: Any?) {
        bindModel(item as LogRowModel)
    }

    fun bindModel(model: LogRowModel) {
        this.model = model

        val inputRowItem = model.items[0] as InputRowItem

        val accentColor =
            ThemeUtils.resolveThemeColor(itemView.context, model.style.accentDarkColorAttr)
        secondaryText?.text = inputRowItem.secondaryText
        primaryText?.text = inputRowItem.primaryText
        val text = if (resolveValue() != null) {
            formatValue(resolveValue(), inputRowItem)
        } else {
            null
        }

        valueText.text = text

        valueText.tintBackground(defaultColor, accentColor)

        // Empty text uses the localized empty-input phrase, with name set to the secondary text
        // (or the model name) plus the primary text. With no secondary text it reads name, value,
        // then primary text. Otherwise it reads secondary text, then value.
        val contentDescription =
            if (text.isNullOrEmpty()) {
                Phrase.from(valueText.context.resources, R.string.emptyInputContentDescription)
                    .put(
                        "name",
                        (inputRowItem.secondaryText ?: model.name) +
                            ", " + inputRowItem.primaryText
                    )
                    .format().toString()
            } else if (inputRowItem.secondaryText.isNullOrEmpty()) {
                model.name + ", " + text + " " + inputRowItem.primaryText
            } else {
                inputRowItem.secondaryText + ", " + text
            }
        valueText.contentDescription = contentDescription
    }
}
