/*
 * Decides which health screen to show for a deeplink, optionally after confirming the user has
 * completed the health assessment. start either runs the assessment check through the RxJava use
 * case or routes the deeplink directly. An incomplete assessment sends the view to the intro
 * screen, and its result returns through onActivityResult to resume routing. Routing inspects the
 * URI host, path and last segment and calls one view method per case. The health-pathways case
 * first fetches data from the REST service in a main-thread coroutine. The deeplinkHandled flag
 * stops later starts from routing again once a fragment is shown, and stop cancels in-flight
 * coroutine and Rx work.
 */
package com.britezo.nativehealth.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.ui.utils.ProgressShowToggle
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import repository.AssessmentRepository
import timber.log.Timber
import usecase.GetAssessmentData

class HealthHolderPresenter @AssistedInject constructor(
    @Assisted private val activityView: HealthView,
    private val getAssessmentData: GetAssessmentData,
    private val repository: AssessmentRepository,
    private val restService: IOviaRestService
) : HealthActivityCallbacks {

    /**
     * Kept so stop can dispose a check that is still pending.
     */
    private var subscription: Disposable? = null

    private var assessmentRequired: Boolean = false

    private var deeplinkUri: Uri? = null

    /**
     * Set only once a fragment has been shown. The "retake" case and every finishing case leave it
     * false.
     */
    private var deeplinkHandled = false

    /**
     * A SupervisorJob keeps one failing child from cancelling the scope. stop cancels only the
     * children, so the scope stays usable for the next start.
     */
    private val job = SupervisorJob()

    private val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Success switches to CONTENT on the main thread. A completed assessment goes on to routing;
     * otherwise the intro opens as a first attempt. Errors are logged and shown as a general
     * error.
     */
    private fun executeAssessmentCheck() {
        activityView.setProgressState(ProgressShowToggle.State.PROGRESS)
        subscription = getAssessmentData
            .execute(null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                activityView.setProgressState(ProgressShowToggle.State.CONTENT);
                if (response.isCompleted()) {
                    processHealthDeeplink()
                } else {
                    activityView.setSwipeEnabled(false)
                }
            }, { e ->
                Timber.tag(LOG_TAG).d(e)
                activityView.showGeneralError()
            })
    }

    private fun processHealthDeeplink() {
        // Stops each onResume from replacing the fragment again.
        if (deeplinkHandled) return
        if (deeplinkUri == null) {
            Timber.tag(LOG_TAG).w("Health deeplink data is null")
            activityView.showEmptyState()
            return
        }
        Timber.tag(LOG_TAG).d("Processing health deeplink: $deeplinkUri")
        // The empty fallbacks make the comparisons below fail instead of needing null checks.
        val host = deeplinkUri?.host ?: ""
        val path = deeplinkUri?.path ?: ""
        val lastPath = deeplinkUri?.lastPathSegment ?: ""
        var finishImmediately = false
        if ("native-health" != host
            && "health-pathways" != host
        ) {
            Timber.tag(LOG_TAG)
                .w("Deeplink host should be native-health or health-pathways, instead: $host")

            finishImmediately = true
        } else if (path.contains("program-detail")) {

            // For example, path /program-detail/42 gives lastPath "42" and id 42. A segment of
            // "abc" or "" finishes, and so does a digit string too large for Int, such as
            // "99999999999".
            val id = lastPath.toIntOrNull()
            if (lastPath.isNotEmpty() && TextUtils.isDigitsOnly(lastPath) && id != null) {
                activityView.setTitleRes(id)
                deeplinkHandled = true
            } else {
                Timber.tag(LOG_TAG)
                    .w("Badly formatted deeplink. No id provided: $path")
                finishImmediately = true
            }
        } else if ("health-pathways" == host || "health-pathways" == lastPath) {
            scope.launch {
                val response = try {
                    restService.getHealthPathways()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Timber.tag(LOG_TAG).d(e)
                    null
                }
                val link = response?.body()?.healthProfile?.healthPathway?.link
                // Only a successful response with a present but empty link takes the back path. A
                // failed call, a null body, a missing link or a non-empty link all show the
                // pathways fragment with the source query parameter.
                if (response != null && response.isSuccessful && link != null && link.isEmpty()) {
                    activityView.hideProgress()
                } else {
                    val source = deeplinkUri?.getQueryParameter("source")
                    activityView.showMessage(source)
                    deeplinkHandled = true
                }
            }
        } else if ("about" == lastPath) {
            activityView.showContent()
            deeplinkHandled = true
        } else if ("retake" == lastPath) {
            activityView.setSwipeEnabled(true)
        } else if ("enrolled-programs" == lastPath) {
            activityView.showProgress()
            deeplinkHandled = true
        } else {
            finishImmediately = true
        }

        // A wrong host, a bad program id or an unknown segment ends here. A null URI was handled
        // earlier.
        if (finishImmediately) {
            activityView.showEmptyState()
        }
    }

    override fun setRefreshing(required: Boolean) {
        assessmentRequired = required
    }

    /**
     * Request code 0 matches the one HealthHolderActivity uses to open the intro. Any result other
     * than RESULT_OK calls hideProgress, which the activity turns into back navigation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                processHealthDeeplink()
            } else {
                activityView.hideProgress()
            }
        }
    }

    override fun onUriReceived(uri: Uri?) {
        deeplinkUri = uri
    }

    /**
     * Runs on every resume, and assessmentRequired is never cleared here. So while it is true, the
     * check repeats on each resume.
     */
    override fun start() {
        if (assessmentRequired) {
            executeAssessmentCheck()
        } else {
            processHealthDeeplink()
        }
    }

    /**
     * Closes the repository, then cancels pending coroutines, then disposes a live subscription.
     * Work cancelled here never reaches the view.
     */
    override fun stop() {
        repository.close()
        job.cancelChildren()
        if (subscription?.isDisposed == false) {
            subscription?.dispose()
        }
    }

    companion object {
        private const val LOG_TAG = "HealthHolderPresenter"
    }

    @AssistedFactory
    interface Factory {
        fun create(activityView: HealthView): HealthHolderPresenter
    }
}
