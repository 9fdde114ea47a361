/*
 * Shows InputDialogFragment for a decimal number with one decimal place and a validator that
 * rejects empty input. Submitting the empty field shows the validator's message on the layout and
 * keeps the dialog. Typing "150.25" key by key yields "150.2", and submitting that hands it to the
 * callback once and closes the dialog.
 */
package com.britezo.ovia.ui.dialogs

import android.text.InputType
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.validation.InputValidator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.britezo.pregnancy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InputDialogFragmentTest {

    @Test
    fun keepsAnInvalidEntryAndHandsBackAValidOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_Pregnancy)
        }.setup().get()
        val entered = mutableListOf<String>()
        // setDecimalPlaces(1) installs the decimal filter on the field, which is what cuts the
        // second decimal below.
        val dialog = InputDialogFragment.InputDialogBuilder(
            title = "Weight", message = "In pounds", hint = "lb",
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        ).setDecimalPlaces(1).create()
        // The callback and validator are set before show, so they are in place by the time the
        // buttons can be clicked.
        dialog.setInputCallback { entered += it }
        dialog.setValidator(object : InputValidator {
            override val errorMessage = "Enter a weight"
            override fun validate(value: String?) = !value.isNullOrEmpty()
        })
        dialog.show(activity.supportFragmentManager, "input")
        ShadowLooper.idleMainLooper()

        val view = dialog.requireDialog().window!!.decorView
        assertEquals("Weight", view.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("In pounds", view.findViewById<TextView>(R.id.body).text.toString())
        val field = view.findViewById<TextInputEditText>(R.id.inputField)

        // The field starts empty, so the validator fails and its message is shown.
        view.findViewById<View>(R.id.submitButton).performClick()
        assertEquals("Enter a weight", view.findViewById<TextInputLayout>(R.id.inputLayout).error.toString())
        assertTrue(dialog.isAdded)

        // typed one key at a time, the decimal filter drops the second decimal digit
        field.setText("")
        "150.25".forEach { field.append(it.toString()) }
        assertEquals("150.2", field.text.toString())
        view.findViewById<View>(R.id.submitButton).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("150.2"), entered)
        assertFalse(dialog.isAdded)
    }
}
