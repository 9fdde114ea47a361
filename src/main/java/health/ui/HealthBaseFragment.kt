/*
 * A base fragment for presenter-backed screens that stops the presenter on pause and shows the
 * ERROR progress state when no presenter exists at start. It also routes actor taps: for actor
 * types 1 and 3 it picks a health screen from the host of the actor's link, and it passes every
 * other case to the inherited handling. The routing reads configuration, so configuration must be
 * set before openActor reaches those branches.
 */
package health.ui

import android.net.Uri
import android.os.Bundle
import app.main.AppPreferences
import app.tracking.Presenter
import app.tracking.PresenterFragment
import com.dordevan.healthplan.HealthPlanFragment
import com.dordevan.healthplan.HealthcareInfoFragment
import com.britezo.nativehealth.activity.HealthHolderActivity
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.LinkRouter
import timber.log.Timber

internal abstract class HealthBaseFragment<T : Presenter> protected constructor() :
    PresenterFragment<T>() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so the
     * healthcare-info, provider-info and insurance-entry branches need it set first.
     */
    lateinit var configuration: AppPreferences

    override fun onPause() {
        super.onPause()
        // The safe call lets a fragment whose presenter was never set pause without error.
        presenter?.stop()
    }

    override fun onStart() {
        super.onStart()
        // Nothing is thrown here; the missing presenter is only logged and shown through the ERROR
        // progress state.
        if (presenter == null) {
            Timber.e("Presenter is null")
            progressState = ProgressShowToggle.State.ERROR
        }
    }

    @Suppress("DEPRECATION")
    override fun openActor(actor: OviaActor) {
        val uri = Uri.parse(LinkRouter.getActorUrl(requireActivity().resources, actor))
        when (actor.actorType) {
            // For example, a type 1 actor whose link host is "native-health" and whose path
            // contains "retake" opens the assessment intro with IsRetake true, while an unknown
            // host goes to the superclass.
            1, 3 -> when (uri.host) {
                "native-health" -> {
                    presenter?.onActorOpened(actor)
                    // The path may be null, so comparing with true treats a missing path as not a
                    // retake.
                    if (uri.path?.contains("retake") == true) {
                        val args = Bundle()
                        args.putBoolean("IsRetake", true)
                        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
                            requireContext(),
                            "HealthAssessmentIntro",
                            args
                        )
                        startActivity(intent)
                    } else HealthHolderActivity.start(
                        requireActivity(),
                        uri,
                        false
                    )
                }
                "healthcare-info", "provider-info" -> if (configuration.isDoctorHospitalEligible) {
                    // Eligibility chooses between the healthcare info screen and the health plan
                    // screen, and both get "health_tab" as their source.
                    startActivity(
                        HealthcareInfoFragment.createIntent(
                            requireActivity(),
                            "health_tab"
                        )
                    )
                } else {
                    startActivity(
                        HealthPlanFragment.createIntent(
                            requireActivity(),
                            configuration,
                            "health_tab"
                        )
                    )
                }
                "insurance-entry" -> startActivity(
                    HealthPlanFragment.createIntent(
                        requireActivity(),
                        configuration,
                        "health_tab"
                    )
                )
                else -> super.openActor(actor)
            }
            else -> super.openActor(actor)
        }
    }

    companion object
}
