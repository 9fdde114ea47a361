package com.dordevan.pregnancy.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.main.AppPreferences
import app.main.BaseApplication
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.dordevan.pregnancy.databinding.HealthcareInfoBinding
import kotlinx.coroutines.Job

/**
 * Base of the healthcare info screen (HealthPlanFragment, then HealthcareInfoFragment): the
 * provider directory button with its empty text, the hospital button and the secure access button.
 * Opening the screen syncs the settings; each new view checks the benefit cards. Requests started
 * with launchNetworkCall keep isLoading set until they end, then the views are refreshed.
 */
abstract class BasePostpartumFragment : Fragment(), NetworkingDelegate {

    private var _binding: HealthcareInfoBinding? = null

    /** Valid between onCreateView and onDestroyView. */
    protected val binding: HealthcareInfoBinding
        get() = _binding!!

    /** True while a request started with launchNetworkCall runs. */
    protected var isLoading = false
        private set

    /** The user's preferences, also what ad requests are made with. */
    fun syncConfig(): AppPreferences = BaseApplication.getInstance().preferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        syncSettings()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = HealthcareInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.providerButton.setOnClickListener { onProviderDirectoryClicked() }
        binding.secureAccessButton.setOnClickListener { openSecureAccess() }
        refreshState()
        checkBenefitCards()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * Runs request through runNetworkRequest with isLoading set; when it ends (done, failed or
     * cancelled) isLoading is cleared and, while the view exists, refreshState runs.
     */
    protected fun launchNetworkCall(request: suspend () -> Unit): Job {
        isLoading = true
        return runNetworkRequest(request).also { job ->
            job.invokeOnCompletion {
                isLoading = false
                if (_binding != null) refreshState()
            }
        }
    }

    override fun setLoading(loading: Boolean) {}

    override fun onError(e: Exception) {}

    /** Brings the views in line with isLoading; subclasses add their own buttons. */
    open fun refreshState() {}

    /** Checks the benefit cards of the user's plan; subclasses add what depends on them. */
    open fun checkBenefitCards() {}

    /** The provider directory button was tapped. */
    open fun onProviderDirectoryClicked() {}

    /** Opens the secure access screen. */
    abstract fun openSecureAccess()

    /** Starts a sync of the user's settings. */
    abstract fun syncSettings()
}
