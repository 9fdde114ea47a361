package com.britezo.pregnancy.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.Appointment

/**
 * The tests step of the older appointment form: every appointment test with a check box. The
 * choice starts from the tests already chosen (or those of the appointment the activity was
 * opened with) and goes to the activity-scoped AppointmentTestsViewModel on each tap, where the
 * form reads it back.
 */
class AppointmentTestsFragment : Fragment() {
    private val viewModel: AppointmentTestsViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val tests = Appointment.allTests
        val list = ListView(requireContext())
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_list_item_multiple_choice,
            tests.map { getString(it.labelResId) }
        )
        val chosen = viewModel.tests().value
            ?: (requireActivity().intent.getSerializableExtra("data") as? Appointment)?.tests.orEmpty()
        tests.forEachIndexed { position, test -> list.setItemChecked(position, test.type in chosen) }
        list.setOnItemClickListener { _, _, _, _ ->
            viewModel.setTests(tests.filterIndexed { position, _ -> list.isItemChecked(position) }.map { it.type })
        }
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().setTitle(R.string.tests)
    }
}
