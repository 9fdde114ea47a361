/*
 * Adapts the inherited doctor-provider form for a hospital. Once the base view is set up, it sets
 * the hospital title and hides the doctor name, title and specialty fields. It also logs a
 * HospitalFormSaved screen event when the form is saved.
 */
package com.dordevan.pregnancy.ui.fragment

import analytics.Analytics
import android.os.Bundle
import android.view.View
import com.britezo.pregnancy.R

class HospitalFragment : InjectableDoctorProviderFragment() {


    override fun onFormSaved() {
        Analytics.logScreen("HospitalFormSaved")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(R.string.hospitalTitle)
        // Doctor-only fields are not shown for a hospital
        binding.doctorNameField.visibility = View.GONE
        binding.doctorTitleField.visibility = View.GONE
        binding.doctorSpecialtyField.visibility = View.GONE
    }

    override fun getScreenName(): String = "HospitalFragment"

    companion object
}
