/*
 * Runs the clinic booking flow in a single fragment container. It starts on the intro screen and
 * swaps in the patient details, time picking or confirmation screens when the presenter calls the
 * view methods. Injection happens in onCreate before the layout is set, so presenter and
 * dataSource can only be used after that. Every screen change goes through replaceFragment, which
 * tags each fragment with its class simple name and uses that tag to skip re-showing the screen
 * already displayed.
 */
package com.dordevan.minuteclinic

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dordevan.minuteclinic.confirmation.ConfirmationScreenFragment
import com.dordevan.minuteclinic.datasource.MinuteClinicDataSource
import com.dordevan.minuteclinic.details.PatientDetailsFragment
import com.dordevan.minuteclinic.pickatime.PickATimeFragment
import com.britezo.pregnancy.R
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.views.dialogs.ErrorDialog
import com.britezo.ovia.application.BaseActivityDelegate
import com.britezo.ovia.application.BaseActivityDelegateImpl
import dagger.android.AndroidInjection
import javax.inject.Inject

class MinuteClinicActivity : BaseActivity(), MinuteClinicView {

    /**
     * Reading this before injection throws, because presenter is lateinit.
     */
    val dataSource: MinuteClinicDataSource
        get() {
            return presenter.dataSource
        }

    /**
     * Empty when the container holds no fragment or the fragment has no tag.
     */
    private val currentFragmentTag
        get() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.tag.orEmpty()

    @Inject
    lateinit var presenter: MinuteClinicPresenter

    override fun createDelegate(): BaseActivityDelegate = BaseActivityDelegateImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        setContentView(R.layout.activity_fragment_container)

        // The first screen is never added to the back stack, because currentFragmentTag is still
        // empty before it is committed, so pressing back from it leaves the activity.
        showFragment(MinuteClinicIntroFragment(), MinuteClinicIntroFragment::class.java.simpleName)
    }

    /**
     * Both arguments are string resource ids. The dialog is cancelable and has a single positive
     * button.
     */
    override fun showError(titleId: Int, messageId: Int) {
        ErrorDialog.Builder()
                .setTitle(getString(titleId))
                .setMessage(getString(messageId))
                .setCancelable()
                .setPositiveButton(getString(R.string.positive_button))
                .build()
                .show(supportFragmentManager)
    }

    fun showFragment(
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean = true
    ) {
        replaceFragment(fragment, tag, addToBackStack)
    }

    override fun showPatientDetails() {
        showFragment(PatientDetailsFragment.newInstance(true), PatientDetailsFragment::class.java.simpleName)
    }

    override fun showConfirmation(isHoldInLine: Boolean, confirmationCode: String, appointmentTime: String?) {
        showFragment(
                ConfirmationScreenFragment.newInstance(confirmationCode, appointmentTime, isHoldInLine),
                ConfirmationScreenFragment::class.java.simpleName)
    }

    override fun showPickATime() {
        showFragment(PickATimeFragment(),
                PickATimeFragment::class.java.simpleName)
    }

    private fun replaceFragment(frag: Fragment, tag: String, backStackEnabled: Boolean) {
        val current = currentFragmentTag
        // Asking for the screen already shown does nothing; for example, two showPickATime calls
        // in a row produce only one transaction.
        if (tag == current) {
            return
        }
        val trans = supportFragmentManager.beginTransaction()
        val importantFadeIn: Int = R.anim.enterAnim
        val importantFadeOut: Int = R.anim.exitAnim
        // The same pair is used for pop animations, so back navigation animates like forward
        // navigation.
        trans.setCustomAnimations(importantFadeIn, importantFadeOut, importantFadeIn, importantFadeOut)
        trans.replace(R.id.fragmentContainer, frag, tag)
        if (current.isNotEmpty() && backStackEnabled) {
            trans.addToBackStack(null)
        }
        // commit runs asynchronously, so currentFragmentTag keeps reporting the previous fragment
        // until the transaction executes.
        trans.commit()
    }

}
