/*
 * Hosts the native health screens. It reads the deeplink URI and the assessment flag from its
 * launch intent and hands them to a presenter built by the injected factory. It then carries out
 * the presenter's view calls by swapping a fragment into the container, opening the assessment
 * intro, showing an error or leaving the screen. The presenter is started in onResume and stopped
 * in onPause, so every resume reruns the assessment check or the deeplink routing. The intro
 * screen is opened with request code 0, and its result is passed back to the presenter, which
 * picks the next screen.
 */
package com.britezo.nativehealth.activity

import about.AboutFragment
import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.Fragment
import com.dordevan.pathways.HealthPathwaysFragment
import com.britezo.nativehealth.R
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleHelper
import com.britezo.ovia.utils.error.ErrorUtils
import dagger.hilt.android.AndroidEntryPoint
import programs.EnrolledProgramsFragment
import javax.inject.Inject
import programdetails.ProgramDetailFragment

@AndroidEntryPoint
class HealthHolderActivity : ComponentHolderActivity(), HealthView {
    /**
     * Null until onCreate. Wraps the content view to switch between the progress, content and
     * error states.
     */
    private var progressToggle: ProgressToggleHelper? = null

    private var presenter: HealthActivityCallbacks? = null

    @Inject
    lateinit var presenterFactory: HealthHolderPresenter.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        // The presenter must exist before the two setters below. Both values must also be set
        // before onResume calls start, which reads them.
        presenter = presenterFactory.create(this)

        // Defaults to true when the extra is absent, so a launch without it runs the assessment
        // check first.
        presenter?.setRefreshing(intent.getBooleanExtra(EXTRA_ASSESSMENT_CHECK, true))
        presenter?.onUriReceived(intent.getParcelableExtra(EXTRA_DEEPLINK_URI))

        progressToggle = ProgressToggleHelper(this, findViewById<View>(R.id.content))
        // A content request from the toggle reruns start, which repeats the check or the routing.
        progressToggle?.setOnRequestContentListener { restartPresenter() }
    }

    override fun onPause() {
        super.onPause()
        presenter?.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter?.start()
    }

    /**
     * The presenter reaches this through showGeneralError. It leaves the toggle in ERROR until a
     * content request restarts the presenter.
     */
    fun showError(msg: String) {
        progressToggle?.setError(ErrorUtils.createError(this, null, msg))
        progressToggle?.state = ProgressShowToggle.State.ERROR
    }

    /**
     * Logs the welcome screen and opens the assessment intro holder with IsRetake set. Request
     * code 0 is the value HealthHolderPresenter.onActivityResult checks, so changing it here
     * breaks the follow-up routing.
     */
    override fun setSwipeEnabled(isRetake: Boolean) {
        Analytics.logScreen("NativeHealthAssessmentWelcomeShown")
        val bundle = Bundle()
        bundle.putBoolean("IsRetake", isRetake)
        startActivityForResult(
            BaseFragmentHolderActivity.createIntentWithArguments(
                this,
                "HealthAssessmentIntro",
                bundle
            ),
            0
        )
    }

    override fun showContent() {
        showFragment(AboutFragment())
    }

    /**
     * A null source reaches the fragment as "missing".
     */
    override fun showMessage(source: String?) {
        showFragment(HealthPathwaysFragment.newInstance(source ?: "missing"))
    }

    override fun showGeneralError() {
        showError(NetworkUtils.getGeneralizedErrorMessage(this))
    }

    override fun setTitleRes(moduleId: Int) {
        showFragment(ProgramDetailFragment.getInstance(moduleId))
    }

    /**
     * Ends the activity. The presenter calls this for a null URI, a wrong host, a bad program id
     * or an unknown last segment.
     */
    override fun showEmptyState() {
        finish()
    }

    override fun showProgress() {
        showFragment(EnrolledProgramsFragment())
    }

    override fun setProgressState(state: ProgressShowToggle.State) {
        progressToggle?.state = state
    }

    /**
     * Goes through the overridden onBackPressed below, so it may rebuild the parent task instead
     * of just closing this screen.
     */
    override fun hideProgress() {
        onBackPressed()
    }

    /**
     * The intro's result arrives here before onResume restarts the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * When this activity runs outside its parent's task or is the task root, a plain back would
     * leave the app. In that case the parent stack is built and started without animation instead.
     */
    override fun onBackPressed() {
        val upIntent = supportParentActivityIntent
        if (NavUtils.shouldUpRecreateTask(this, upIntent!!) || isTaskRoot) {
            upIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(upIntent)
                .startActivities()
        } else {
            super.onBackPressed()
        }
    }

    private fun restartPresenter() {
        presenter?.start()
    }

    /**
     * replace drops whatever fragment is already in the container, so only the last shown screen
     * remains.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commit()
    }

    companion object {
        private const val EXTRA_DEEPLINK_URI = "deeplink_uri"
        private const val EXTRA_ASSESSMENT_CHECK = "assessment_check"

        /**
         * assessmentCheck defaults to true, matching the default read back in onCreate.
         */
        fun start(context: Context, deeplinkUri: Uri, assessmentCheck: Boolean = true) {
            context.startActivity(createIntent(context, deeplinkUri, assessmentCheck))
        }

        fun createIntent(
            context: Context,
            deeplinkUri: Uri,
            assessmentCheck: Boolean
        ): Intent {
            val intent = Intent(context, HealthHolderActivity::class.java)
            intent.putExtra(EXTRA_DEEPLINK_URI, deeplinkUri)
            intent.putExtra(EXTRA_ASSESSMENT_CHECK, assessmentCheck)
            return intent
        }
    }
}
