package com.dordevan.minuteclinic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britezo.ovia.ui.fragment.BaseFragment
import com.dordevan.minuteclinic.screener.CovidScreenerFragment
import com.dordevan.minuteclinic.search.MinuteClinicSearchFragment
import com.britezo.pregnancy.R

/**
 * The clinic visit's first screen (written for the build: MinuteClinicActivity opens it first).
 * Its button loads the screener questions and opens the screener, or the clinic search when there
 * are no questions.
 */
class MinuteClinicIntroFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_minute_clinic_intro, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(getString(R.string.minute_clinic_title))
        view.findViewById<View>(R.id.get_started_button).setOnClickListener {
            val activity = activity as MinuteClinicActivity
            activity.dataSource.loadCovidScreenerQuestions()
            if (activity.dataSource.covidScreenerQuestions.isNotEmpty()) {
                activity.showFragment(CovidScreenerFragment(), "CovidScreenerFragment")
            } else {
                activity.showFragment(MinuteClinicSearchFragment(), "MinuteClinicSearchFragment")
            }
        }
    }
}
