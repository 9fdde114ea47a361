/*
 * Shows a bottom sheet where the user picks a single letter filter by typing. An input filter
 * swallows each keystroke and turns a new letter into one removable button inside a Flow-managed
 * layout. selectedLetter holds the choice, and every change is reported through selectedFilters.
 * selectedFilters and dialogClosed are lateinit and must be assigned before the sheet is shown.
 */
package ui.filter

import com.britezo.pregnancy.R
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.view.ContextThemeWrapper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.britezo.ovia.ui.view.EditText
import com.squareup.phrase.Phrase

class LetterFilterDialog : BottomSheetDialogFragment() {

    var selectedLetter: String? = null

    lateinit var selectedFilters: (String?) -> Unit

    lateinit var dialogClosed: () -> Unit

    private lateinit var clearBtn: Button

    private fun addLetterButton(
        filterLetter: String,
        filtersLayout: ConstraintLayout,
        flow: Flow
    ) {
        // Remove all buttons from filters layout first
        filtersLayout.removeViews(1, filtersLayout.childCount - 1 )
        // The Flow must stop referencing the removed views, otherwise it keeps stale ids.
        flow.referencedIds = intArrayOf()

        val letterButton = Button(
            ContextThemeWrapper(
                context,
                R.style.custom_button_default
            ), null, 0
        ).apply {
            id = View.generateViewId()
            text = filterLetter
            setOnClickListener {
                it.announceForAccessibility(
                    Phrase.from(
                        it.resources,
                        R.string.remove_filter_text
                    )
                        .put("letter", filterLetter)
                        .format()
                        .toString()
                )
                // Tapping the letter removes it and resets the state the same way the clear button
                // does, announcing the removal first.
                filtersLayout.removeView(filtersLayout.findViewById(it.id))
                flow.removeView(it)
                selectedLetter = null
                clearBtn.visibility = View.GONE
                selectedFilters(selectedLetter)
            }
        }

        filtersLayout.addView(letterButton)
        flow.addView(letterButton)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = BottomSheetDialog(requireContext(), R.style.custom_letter_filter_modal)
        val view = View.inflate(context, R.layout.letters_modal, null)
        val letterFilterLayout = view.findViewById<ConstraintLayout>(R.id.letterFiltersParent)
        val flow = letterFilterLayout.findViewById<Flow>(R.id.letterFiltersFlow)
        clearBtn = view.findViewById<Button>(R.id.clearButton)

        // Each call to addLetterButton removes the earlier buttons, so for a preset "AB" only the
        // "B" button remains.
        selectedLetter?.let {
            for (i in it.indices) {
                addLetterButton(it[i].toString(), letterFilterLayout, flow)
            }
        }

        // Each typed character is turned into a letter filter button; the edit text itself stays empty
        val editText = view.findViewById<EditText>(R.id.letterFilter)
        editText.filters = arrayOf<InputFilter>(
            InputFilter { source, start, _, _, _, _ ->
                if (source.isNotEmpty()) {
                    // Input is uppercased before comparing. With selectedLetter "B", typing "b" is
                    // ignored, and typing "c" replaces it with "C".
                    val inputChar = Character.toUpperCase(source[start])
                    if (inputChar.isLetter() && (selectedLetter == null || !selectedLetter!!.contains(
                            inputChar
                        ))
                    ) {
                        // The choice is replaced, not appended, so selectedLetter stays one
                        // character long.
                        selectedLetter = "$inputChar"
                        addLetterButton(selectedLetter!!, letterFilterLayout, flow)
                        clearBtn.visibility = View.VISIBLE
                        selectedFilters(selectedLetter)
                    }
                } else {
                    // Letter removed
                    clearBtn.callOnClick()
                }
                ""
            }
        )
        // Returning false lets the IME's default handling of the action continue after the sheet
        // is closed.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // onDismiss is called directly rather than dismiss(), so dialogClosed fires here,
                // followed by the fragment's own dismissal handling.
                onDismiss(dialog)
            }
            false
        }

        editText.requestFocus()

        // Posting lets the keyboard request run after the edit text has taken focus and is
        // attached.
        editText.postDelayed({
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Force the soft key board to be open when the fragment view is created
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 0)

        // A preset letter keeps the clear button visible on open.
        clearBtn.visibility = if (selectedLetter == null) View.GONE else View.VISIBLE
        clearBtn.setOnClickListener {
            // Index 0 is kept and every later child, meaning all the letter buttons, is removed.
            letterFilterLayout.removeViews(1, letterFilterLayout.childCount - 1 )
            flow.referencedIds = intArrayOf()
            selectedLetter = null
            selectedFilters(selectedLetter)
            clearBtn.visibility = View.GONE
            clearBtn.announceForAccessibility(
                Phrase.from(clearBtn.resources, R.string.filters_cleared)
                    .put("filter_type", clearBtn.resources.getString(R.string.letter)).format().toString()
            )
        }

        view.findViewById<Button>(R.id.doneButton).setOnClickListener {
            onDismiss(dialog)
        }

        dialog.setContentView(view)
        return dialog
    }

    /**
     * dialogClosed runs before the superclass handles the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dialogClosed()
        super.onDismiss(dialog)
    }

    companion object
}
