/*
 * Checks TwoNumberPickerFragment, built through its Builder and shown on an AppCompat activity
 * with the app theme. The first test sets a title and a listener and enters a valid left value
 * with an out-of-range right value. It checks that only the right field gets an error and nothing
 * is handed back. A valid pair then reaches the listener once and closes the picker. The second
 * test builds a picker with only its two maximums set and checks that it still opens.
 */
package com.britezo.ovia.ui.dialogs

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.britezo.pregnancy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TwoNumberPickerFragmentTest {

    @Test
    fun refusesAnOutOfRangeValueThenHandsBothNumbersBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            // The Material text input fields in the picker's layout need an app theme, and it must
            // be set before setup() creates the views.
            it.get().setTheme(R.style.Theme_Pregnancy)
        }.setup().get()
        val chosen = mutableListOf<Pair<Int, Int>>()
        val picker = TwoNumberPickerFragment.Builder.defaultBuilder()
            .setTitle("Labor length")
            .setListener(object : TwoNumberPickerFragment.OnNumbersSetListener {
                override fun onNumbersChosen(left: Int, right: Int) {
                    chosen += left to right
                }
            })
            .build()
        picker.showDialog(activity.supportFragmentManager)
        ShadowLooper.idleMainLooper()

        val view = picker.requireDialog().window!!.decorView
        assertEquals("Labor length", view.findViewById<TextView>(R.id.title).text.toString())
        val left = view.findViewById<TextInputEditText>(R.id.leftValueEditText)
        val right = view.findViewById<TextInputEditText>(R.id.rightValueEditText)

        // 75 minutes is past the 0-59 range: the right field shows the error, nothing is handed back
        left.setText("3")
        right.setText("75")
        view.findViewById<View>(R.id.positiveButton).performClick()
        // The left field has no error because 3 is in range, so each field is validated and marked
        // on its own.
        assertNull(view.findViewById<TextInputLayout>(R.id.leftTextInputLayout).error)
        assertTrue(!view.findViewById<TextInputLayout>(R.id.rightTextInputLayout).error.isNullOrEmpty())
        assertTrue(chosen.isEmpty())

        right.setText("45")
        view.findViewById<View>(R.id.positiveButton).performClick()
        ShadowLooper.idleMainLooper()
        // Exactly one pair, (3, 45), was recorded, so the refused (3, 75) attempt left no trace in
        // the listener.
        assertEquals(listOf(3 to 45), chosen)
        assertFalse(picker.isAdded)
    }

    @Test
    fun opensWithoutLabels() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_Pregnancy)
        }.setup().get()
        // No title, labels or listener are given: only a left maximum of 23 and a right maximum of
        // 59.
        val picker = TwoNumberPickerFragment.Builder().setMaxLeftVal(23).setMaxRightVal(59).build()
        picker.showDialog(activity.supportFragmentManager)
        ShadowLooper.idleMainLooper()
        assertTrue(picker.requireDialog().isShowing)
    }
}
