/*
 * Runs a yes/no screening step before the clinic search. The questions come from the hosting
 * MinuteClinicActivity's data source and are listed by CovidScreenerAdapter, whose callback
 * records each answer in questionStates. Submit is turned on once no answer is null. Pressing it
 * either swaps the question group for the failure group, when any answer is yes, or asks the
 * activity to show MinuteClinicSearchFragment. LinkBuilder attaches links to the bullet texts, and
 * the close text finishes the activity.
 */
package com.dordevan.minuteclinic.screener

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britezo.pregnancy.R
import com.dordevan.minuteclinic.MinuteClinicActivity
import com.dordevan.minuteclinic.search.MinuteClinicSearchFragment
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import com.britezo.ovia.ui.view.EmptyContentHolderView
import com.britezo.ovia.utils.LinkBuilder
import com.britezo.ovia.utils.error.ErrorUtils

class CovidScreenerFragment : BaseOviaFragment() {

    override fun getScreenName(): String? = "CovidScreenerFragment"

    private lateinit var questionViews: Group
    private lateinit var failureViews: Group
    private lateinit var submitBtn: Button

    /**
     * Holds one slot per question: null until answered, then that answer. It is sized in
     * onViewCreated, so it stays uninitialized when the question list is empty.
     */
    private lateinit var questionStates: Array<Boolean?>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_covid_screener, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(getString(R.string.covid_screener_title))
        activity?.findViewById<Toolbar>(R.id.toolbar)?.visibility = View.VISIBLE
        questionViews = view.findViewById(R.id.prescreen_questions_views)
        failureViews = view.findViewById(R.id.prescreen_failure_views)
        submitBtn = view.findViewById(R.id.submit_button)

        // The cast requires the fragment to be hosted by MinuteClinicActivity; any other host
        // throws ClassCastException here.
        val questions = (activity as MinuteClinicActivity).dataSource.covidScreenerQuestions
        // With no questions, an error replaces the content. The return then skips the array,
        // adapter, submit listener, links and close handler, so none of them are set up on this
        // path.
        if (questions.isEmpty()) {
            view.findViewById<EmptyContentHolderView>(R.id.empty_view).apply {
                setError(ErrorUtils.createError(context, getString(R.string.error_title), getString(R.string.error_message)))
                visibility = View.VISIBLE
            }
            return
        }

        // Every slot starts null, so submit cannot be turned on until each question has reported
        // at least once.
        questionStates = arrayOfNulls(questions.size)
        questionViews.visibility = View.VISIBLE
        view.findViewById<RecyclerView>(R.id.questions_list).apply {
            layoutManager = LinearLayoutManager(activity)
            // With three questions and states [false, null, true], submit is left as it was;
            // answering the second question fills the last null and enables it. Changing an answer
            // later only overwrites its slot, and nothing here disables submit again.
            adapter = CovidScreenerAdapter(questions) { index, newValue ->
                questionStates[index] = newValue
                // Submit becomes available once every question has been answered
                if (!questionStates.contains(null)) {
                    with(submitBtn) {
                        isEnabled = true
                        setTextColor(ContextCompat.getColor(this@apply.context, R.color.submit_enabled_text))
                    }
                }
            }
        }

        // [false, false, false] opens the clinic search, while [false, true, false] hides the
        // questions and shows the failure group inside this fragment.
        submitBtn.setOnClickListener {
            // Any "yes" answer shows the failure views instead of the clinic search
            if (questionStates.contains(true)) {
                questionViews.visibility = View.GONE
                failureViews.visibility = View.VISIBLE
            } else {
                (activity as MinuteClinicActivity).showFragment(MinuteClinicSearchFragment(), "MinuteClinicSearchFragment")

            }
        }

        // Each forView call pairs a bullet's text view with its string. Each create adds a named
        // link with its label and URL, and build applies them, so the third bullet carries two
        // links.
        LinkBuilder.run {
            forView(view.findViewById(R.id.first_bullet_text), R.string.prescreen_first_bullet).apply {
                create("find_out_link", R.string.prescreen_testing_link_text, getString(R.string.prescreen_testing_link))
                build()
            }
            forView(view.findViewById(R.id.second_bullet_text), R.string.prescreen_second_bullet).apply {
                create("cdc_guidance_link", R.string.prescreen_cdc_guidance_link_text, getString(R.string.prescreen_cdc_guidance_link))
                build()
            }
            forView(view.findViewById(R.id.third_bullet_text), R.string.prescreen_third_bullet).apply {
                create("video_visit", R.string.prescreen_video_visit_link_text, getString(R.string.prescreen_video_visit_link))
                create("eclinic_visit", R.string.prescreen_eclinic_visit_link_text, getString(R.string.prescreen_eclinic_visit_link))
                build()
            }
        }
        // Close ends the whole activity rather than only leaving this screen.
        view.findViewById<TextView>(R.id.close_text).apply {
            setOnClickListener {
                activity?.finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
