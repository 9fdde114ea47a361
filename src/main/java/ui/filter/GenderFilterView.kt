package ui.filter

import com.britezo.pregnancy.R
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dordevan.ralrimex.GenderType
import com.squareup.phrase.Phrase

/**
 * Bottom sheet for choosing the gender of the baby names, beside LetterFilterDialog (written for
 * the build from the stack screen's handlers). A gender is one of GenderType's names, or null for
 * every gender; the owner hears about each choice through selectedGender, shows it back through
 * setSelectedGender, and hears about closing through dialogClosed.
 */
class GenderFilterView : BottomSheetDialogFragment() {

    /** The gender shown as chosen; a value assigned before the sheet is created is checked. */
    var selectedGender: String? = null
        private set

    /** Called with the chosen gender, or null when cleared. */
    lateinit var genderSelected: (String?) -> Unit

    lateinit var dialogClosed: () -> Unit

    private var options: RadioGroup? = null
    private var clearBtn: Button? = null

    /** Checks the option of the gender (none for null) and shows the clear button when one is set. */
    fun setSelectedGender(gender: String?) {
        selectedGender = gender
        val group = options ?: return
        val optionId = optionIds.entries.firstOrNull { it.value == gender }?.key
        if (optionId == null) group.clearCheck() else group.check(optionId)
        clearBtn?.visibility = if (gender == null) View.GONE else View.VISIBLE
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.custom_letter_filter_modal)
        val view = View.inflate(context, R.layout.gender_modal, null)
        val group = view.findViewById<RadioGroup>(R.id.genderOptions)
        options = group
        clearBtn = view.findViewById(R.id.clearButton)
        setSelectedGender(selectedGender)
        optionIds.forEach { (optionId, gender) ->
            view.findViewById<RadioButton>(optionId).setOnClickListener {
                if (gender != selectedGender) genderSelected(gender)
            }
        }
        clearBtn?.setOnClickListener {
            genderSelected(null)
            it.announceForAccessibility(
                Phrase.from(it.resources, R.string.filters_cleared)
                    .put("filter_type", it.resources.getString(R.string.gender)).format().toString()
            )
        }
        view.findViewById<Button>(R.id.doneButton).setOnClickListener { dismiss() }
        dialog.setContentView(view)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        dialogClosed()
        super.onDismiss(dialog)
    }

    companion object {
        /** Each option of the sheet and the gender it stands for. */
        private val optionIds = mapOf(
            R.id.genderFemaleOption to GenderType.FEMALE.gender,
            R.id.genderMaleOption to GenderType.MALE.gender,
            R.id.genderNeutralOption to GenderType.NEUTRAL.gender,
        )
    }
}
