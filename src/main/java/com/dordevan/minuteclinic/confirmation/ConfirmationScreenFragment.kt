/*
 * Shows the outcome of a clinic booking. The heading depends on whether a place in line was held
 * or an appointment was scheduled, followed by the confirmation code, the visit time and a done
 * button that finishes the activity. newInstance packs the three values into the arguments, and
 * onViewCreated reads them back under the same keys, so the fragment needs to be built through
 * newInstance.
 */
package com.dordevan.minuteclinic.confirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.pregnancy.R

/**
 * The clinic visit's last screen (written for the build from MinuteClinicActivity's call): the
 * confirmation code and the visit time of a scheduled appointment or a held place in line.
 */
class ConfirmationScreenFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_minute_clinic_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment has no arguments, for example when it was
        // built without newInstance.
        val args = requireArguments()
        // A true isHoldInLine picks the hold heading; a missing flag reads as false and gives the
        // appointment heading.
        view.findViewById<TextView>(R.id.confirmation_heading).setText(
            if (args.getBoolean(HOLD_IN_LINE)) R.string.hold_confirmed_heading else R.string.appointment_confirmed_heading)
        view.findViewById<TextView>(R.id.confirmation_code).text = args.getString(CODE)
        // A null appointment time shows an empty field.
        view.findViewById<TextView>(R.id.appointment_time).text = args.getString(TIME).orEmpty()
        // Done closes the whole activity, not just this fragment.
        view.findViewById<View>(R.id.done_button).setOnClickListener { activity?.finish() }
    }

    /**
     * The keys are private, so only newInstance can set these arguments from outside.
     */
    companion object {
        private const val CODE = "confirmationCode"
        private const val TIME = "appointmentTime"
        private const val HOLD_IN_LINE = "isHoldInLine"

        fun newInstance(confirmationCode: String, appointmentTime: String?, isHoldInLine: Boolean) =
            ConfirmationScreenFragment().apply {
                arguments = Bundle().apply {
                    putString(CODE, confirmationCode)
                    putString(TIME, appointmentTime)
                    putBoolean(HOLD_IN_LINE, isHoldInLine)
                }
            }
    }
}
