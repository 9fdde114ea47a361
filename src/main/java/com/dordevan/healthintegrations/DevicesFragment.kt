/*
 * Shows the devices the user can connect and reloads them every time the screen resumes. A load
 * shows the progress state, then fetches the server list inside runNetworkRequest. It may append a
 * locally built Health Connect entry, filters out incompatible or restricted entries, and hands
 * the result to the adapter. NetworkingDelegate callbacks drive the FullStateToggle, and
 * coroutines run in the lifecycle scope. onViewCreated sets up the adapter and toggle before the
 * first onResume, which loadDevices relies on.
 */
package com.dordevan.healthintegrations

import com.britezo.pregnancy.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.health.connect.client.HealthConnectClient
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordevan.healthintegrations.healthconnect.HealthConnectIntegration
import com.britezo.ovia.data.model.Device
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.ui.fragment.settings.privacy.PrivacyRules
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.FullStateToggle
import com.britezo.ovia.utils.ThemeUtils
import kotlin.coroutines.CoroutineContext
import app.main.AppPreferences
import app.main.BaseApplication

class DevicesFragment : HiltDevicesFragment(), NetworkingDelegate {
    lateinit var config: AppPreferences
    lateinit var restService: OviaRestService

    /**
     * While this is false, which is the default, the Health Connect row is never added, whatever
     * the SDK status.
     */
    var healthConnectEnabled: Boolean = false

    private lateinit var recyclerView: RecyclerView
    private lateinit var fullStateToggle: FullStateToggle
    private lateinit var devicesAdapter: DeviceAdapter

    override fun getScreenName(): String = "DevicesFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(IntegrationsResourceIds.devicesFragmentLayout, container, false)
    }

    override fun onResume() {
        super.onResume()
        loadDevices()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        devicesAdapter = DeviceAdapter()
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = devicesAdapter
            setBackgroundColor(ThemeUtils.getThemeColor(view.context, R.attr.backgroundColor))
        }
        requireActivity().setTitle(R.string.screenTitleRes)
        fullStateToggle = FullStateToggle(requireActivity(), view, R.id.recyclerView)
    }

    override fun setLoading(enabled: Boolean) {
        fullStateToggle.setState(if (enabled) ProgressShowToggle.State.CONTENT else ProgressShowToggle.State.PROGRESS)
    }

    override fun onError(e: Exception) {
        // The error state shows a generic network message built from the activity, not the
        // exception's own text.
        fullStateToggle.setErrorMessage(NetworkUtils.getGeneralizedErrorMessage(requireActivity()))
        fullStateToggle.setState(ProgressShowToggle.State.ERROR)
    }

    /**
     * Work started through runNetworkRequest runs in lifecycleScope, so it is cancelled once the
     * fragment's lifecycle is destroyed.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext

    private fun loadDevices() {
        fullStateToggle.setState(ProgressShowToggle.State.PROGRESS)
        runNetworkRequest {
            val response = restService.getDevices()
            // Only a successful response with a body changes the list; otherwise this block leaves
            // the progress state set above in place.
            if (response.isSuccessful && response.body() != null) {
                // Devices
                val data = response.body()!!.data
                // Health Connect
                val healthConnectAvailability = HealthConnectClient.getSdkStatus(requireActivity())
                // Any SDK status other than SDK_UNAVAILABLE adds the row, so a status that needs a
                // provider update still shows it.
                if (healthConnectEnabled && healthConnectAvailability != HealthConnectClient.SDK_UNAVAILABLE) {
                    data.add(Device().apply {
                        title = getString(R.string.titleRes)
                        text = getString(R.string.textRes)
                        url = getString(R.string.urlRes)
                        description = getString(R.string.descriptionRes)
                        // Type 1 is what DeviceViewHolder checks to pick the bundled icon and to
                        // log the navigation event.
                        type = 1
                        // The row counts as connected only when the stored consent flag is set and
                        // at least one Health Connect permission is granted.
                        isConnected = config.isGoogleHealthConnectConsented && HealthConnectIntegration.hasAnyHealthConnectPermissions(requireActivity())
                    })
                }
                // Remove incompatible
                data.removeIf { device ->
                    device.url?.let {
                        // A url containing "preg-app" is always removed, while one containing
                        // "fert-app" is removed only in the fertility app; a null url keeps the
                        // device. The locally built Health Connect row is filtered the same way.
                        it.contains("preg-app")
                                || (BaseApplication.getInstance().isFertilityApp && it.contains("fert-app"))
                    } ?: false
                }

                // Hide Fitbit where the privacy rules restrict it
                if (PrivacyRules.isCalifornia(config.countryOfResidenceCode)) {
                    // The title match ignores case, so "FITBIT" is removed too; a null title never
                    // matches.
                    data.removeIf { device ->
                        "Fitbit".equals(device.title, ignoreCase = true)
                    }
                }

                // The whole list is replaced, so the adapter is told that all data changed rather
                // than given item-level updates.
                devicesAdapter.setDevices(data)
                devicesAdapter.notifyDataSetChanged()
                fullStateToggle.setState(ProgressShowToggle.State.CONTENT)
            }
        }
    }

    companion object
}
