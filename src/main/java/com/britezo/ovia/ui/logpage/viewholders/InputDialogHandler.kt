package com.britezo.ovia.ui.logpage.viewholders

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.britezo.ovia.data.model.logpage.InputRowItem
import com.dordevan.dlp.DialogLauncher
import logpage.commands.Command
import logpage.commands.FieldCommand
import logpage.commands.ValueCommand
import java.text.NumberFormat
import java.util.Locale

/**
 * Asks for the value of an input row item (a number for input types 2 and 4, decimal when the
 * item says so; text for 3 and 5), then hands it to the item's command and runs it. An item that
 * adds to the summary tags the value with its text, so the entry shows under its section.
 */
class InputDialogHandler(fragmentManager: FragmentManager, context: Context) {
    private val dialogs = DialogLauncher(fragmentManager, context)

    fun show(item: InputRowItem, command: Command, value: Any?) {
        val title = item.secondaryText ?: item.primaryText
        when (item.inputType) {
            2, 4 -> {
                val precision = if (item.isDecimalInput()) item.decimalsNumber else -1
                val min = item.minValue.takeIf { it != -1 }
                val max = item.maxValue.takeIf { it != -1 }
                dialogs.showNumberEntry(value, title, precision, min, max) { text ->
                    val number: Any = if (precision > 0) text.toDouble() else text.toInt()
                    apply(item, command, number)
                }
            }
            3, 5 -> dialogs.showValueEntry(value, title, item.maxChars) { text -> apply(item, command, text) }
        }
    }

    fun handleInput(item: InputRowItem, command: Command, value: Any?) = show(item, command, value)

    /** A number without a fraction shows as a whole number (2.0 as 2); text shows as it is. */
    fun format(value: Any): String = when (value) {
        is Number -> NumberFormat.getNumberInstance(Locale.getDefault()).apply { maximumFractionDigits = 2 }.format(value)
        else -> value.toString()
    }

    private fun apply(item: InputRowItem, command: Command, value: Any) {
        val tag = if (item.addToSummary()) format(value) + " " + item.primaryText else null
        when (command) {
            is FieldCommand -> if (tag != null) command.setTaggedValue(item.dataPid2, value, tag) else command.setValue(item.dataPid2, value)
            is ValueCommand -> if (tag != null) command.setTaggedValue(value, tag) else command.setValue(value)
        }
        command.execute()
    }
}
