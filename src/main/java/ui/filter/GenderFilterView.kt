package ui.filter

import com.britezo.pregnancy.R.layout as LayoutRes
import com.britezo.pregnancy.R.string as StringRes2
import com.britezo.pregnancy.R.style as StyleRes
import com.britezo.pregnancy.R.id as ViewIds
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
import com.squareup.phrase.Phrase as a_2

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
        val dialog = BottomSheetDialog(requireContext(), StyleRes.custom_letter_filter_modal)
        val view = View.inflate(context, LayoutRes.gender_modal, null)
        val group = view.findViewById<RadioGroup>(ViewIds.genderOptions)
        options = group
        clearBtn = view.findViewById(ViewIds.clearButton)
        setSelectedGender(selectedGender)
        optionIds.forEach { (optionId, gender) ->
            view.findViewById<RadioButton>(optionId).setOnClickListener {
                if (gender != selectedGender) genderSelected(gender)
            }
        }
        clearBtn?.setOnClickListener {
            genderSelected(null)
            it.announceForAccessibility(
                a_2.from(it.resources, StringRes2.filters_cleared)
                    .put("filter_type", it.resources.getString(StringRes2.gender)).format().toString()
            )
        }
        view.findViewById<Button>(ViewIds.doneButton).setOnClickListener { dismiss() }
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
            ViewIds.genderFemaleOption to GenderType.FEMALE.gender,
            ViewIds.genderMaleOption to GenderType.MALE.gender,
            ViewIds.genderNeutralOption to GenderType.NEUTRAL.gender,
        )
    }
}
