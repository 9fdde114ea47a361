/*
 * Shows one integration's details, taken from a Device that is rebuilt from fragment arguments,
 * and handles its setup, connect and learn-more buttons. createArguments packs a Device into the
 * Bundle that onViewCreated unpacks into deviceInfo, so both must use the same keys, and the click
 * handlers read deviceInfo only after that. Type 1 follows the Health Connect path: an in-app
 * consent dialog, then the system permission contract through consentLauncher, or the Health
 * Connect settings screen once any permission is held. Type 0 posts requestBody to the backend and
 * then either follows the returned redirect through handleDeepLink or closes the activity with
 * RESULT_OK.
 */
package com.dordevan.healthintegrations

import com.britezo.pregnancy.R
import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.lifecycle.lifecycleScope
import apptentive.com.android.util.b
import coil.imageLoader
import coil.request.ImageRequest
import com.google.android.material.button.MaterialButton
import com.dordevan.healthintegrations.healthconnect.HealthConnectConsentDialog
import com.dordevan.healthintegrations.healthconnect.HealthConnectIntegration
import com.britezo.ovia.data.model.Device
import com.britezo.ovia.model.DeviceResponse
import com.britezo.ovia.network.update.DeviceUpdate
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.error.ErrorUtils
import app.main.AppPreferences
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import app.webview.WebViewFragment

class DeviceInfoFragment : HiltDeviceInfoFragment(), View.OnClickListener {
    private lateinit var imageView: ImageView

    private lateinit var deviceTextView: TextView

    private lateinit var setupButton: MaterialButton

    private lateinit var connectButton: MaterialButton

    private lateinit var learnMoreButton: MaterialButton

    /**
     * Rebuilt from the arguments in each onViewCreated; isConnected is later replaced by the live
     * permission check and by the consent result, so it can differ from the argument value.
     */
    private lateinit var deviceInfo: Device

    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var configuration: AppPreferences

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started; the callback receives the set of permissions that were
     * granted.
     */
    private val consentLauncher =
        registerForActivityResult(PermissionController.createRequestPermissionResultContract()) { granted ->
            onConsentResult(granted)
        }

    private fun onConsentResult(granted: Set<String>) {
        // Any granted permission counts as connected; an empty set, from a denial or a cancel,
        // only logs the failed consent flow.
        if (granted.isNotEmpty()) {
            deviceInfo.isConnected = true
            Analytics.logEventWithAttribute(
                "ConsentFlowSystem",
                "completed",
                true.toString()
            )
            // Queues HealthIntegrationsWorker for the Health Connect type alone, once permission
            // exists.
            HealthIntegrationsWorker.enqueue(requireContext(), listOf(IntegrationType.HEALTH_CONNECT))
            connectButton.setText(R.string.health_connect_manage_settings)
            // Shown again because onViewCreated may have hidden it while consent was not yet
            // marked or the provider needed an update.
            connectButton.visibility = View.VISIBLE
            Timber.tag("HealthConnectTag").d("Health Connect successfully connected")
        } else {
            Analytics.logEventWithAttribute(
                "ConsentFlowSystem",
                "completed",
                false.toString()
            )
        }
    }

    private fun connectGoogleHealthConnect() {
        val availability =
            HealthConnectClient.getSdkStatus(requireActivity())
        // Returns without any feedback when Health Connect is missing or needs a provider update;
        // the consent dialog's allow action sends the update case to the store listing instead.
        if (availability == HealthConnectClient.SDK_UNAVAILABLE ||
            availability == HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED
        ) {
            return
        } else {
            // The permission check is a suspend call, so it runs in lifecycleScope.
            lifecycleScope.launch {
                if (!HealthConnectIntegration.hasAnyHealthConnectPermissions(requireActivity())) {
                    consentLauncher.launch(HealthConnectIntegration.getPermissions())
                } else {
                    // With a permission already held, this opens the system Health Connect
                    // settings and pops this screen, so the user comes back to the previous one.
                    startActivity(Intent(HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS))
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }

    private fun openPlayStoreListing() {
        // Does nothing when the fragment has no context.
        context?.let {
            // Targets the store app package directly, with a market URI for the Health Connect
            // provider and an encoded onboarding link in the url parameter.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setPackage("com.android.vending")
                data = Uri.parse(
                    "market://details?id=com.google.android.apps.healthdata" +
                            "&url=healthconnect%3A%2F%2Fonboarding"
                )
                putExtra("overlay", true)
                putExtra("callerId", context?.packageName)
            }
            it.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 3 is used when a link is opened in the web view.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            // Closes the host activity and reports RESULT_OK to its caller only when a web view
            // started by handleDeepLink returns OK.
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_device_sync_info, container, false)
    }

    override fun getScreenName(): String = "DeviceInfoFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView = view.findViewById(R.id.health_connect_logo)
        deviceTextView = view.findViewById(R.id.health_connect_text)
        setupButton = view.findViewById(R.id.health_setup)
        connectButton = view.findViewById(R.id.health_connect)
        learnMoreButton = view.findViewById(R.id.health_learn_more)
        // requireArguments throws if the fragment was created without arguments; missing keys fall
        // back to null, false and 0, so a missing type takes the backend-device path.
        val bundle = requireArguments()
        deviceInfo = Device().apply {
            image = bundle.getString("argImageUrl")
            text = bundle.getString("argText")
            title = bundle.getString("argTitle")
            isConnected = bundle.getBoolean("argConnected")
            requestBody = bundle.getString("argRequestBody")
            url = bundle.getString("argUrl")
            type = bundle.getInt("argType")
        }

        activity?.title = deviceInfo.title
        // Type 1 is the Health Connect integration.
        if (deviceInfo.type == 1) {
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    view.context,
                    R.drawable.ic_health_connect
                )
            )
            // Before in-app consent, or while the provider needs an update, only the setup button
            // is offered; onResume swaps the buttons back once consent is marked and the SDK is
            // available.
            if (!configuration.isGoogleHealthConnectConsented() ||
                HealthConnectClient.getSdkStatus(requireActivity()) ==
                HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED
            ) {
                setupButton.visibility = View.VISIBLE
                connectButton.visibility = View.GONE
            }
            // Replaces the argument's isConnected with the live permission state. This can finish
            // after the when below has set the label, and then its label replaces that one.
            lifecycleScope.launch {
                deviceInfo.isConnected = HealthConnectIntegration.hasAnyHealthConnectPermissions(requireActivity())
                connectButton.setText(
                    if (deviceInfo.isConnected) R.string.health_connect_manage_settings
                    else R.string.health_connect_health_consent
                )
            }
        } else {
            // Devices other than type 1 load their logo from the image URL into imageView through
            // Coil.
            val url = deviceInfo.image
            imageView.context.imageLoader
                .enqueue(
                    ImageRequest.Builder(imageView.context)
                        .data(url)
                        .target(imageView)
                        .build()
                )
        }

        deviceTextView.text = deviceInfo.text

        // Hides connect for devices other than type 1 that have nothing to send; type 1 always
        // gets a label and the listener, because it does not use requestBody.
        if (deviceInfo.requestBody.isNullOrEmpty() && deviceInfo.type != 1) {
            connectButton.visibility = View.GONE
        } else {
            // Example: type 1 and connected gives manage settings, type 0 and connected gives
            // reconnect, and anything not connected gives the consent label.
            val stringId = when {
                deviceInfo.isConnected && deviceInfo.type == 1 ->
                    R.string.health_connect_manage_settings
                deviceInfo.isConnected -> R.string.reconnect
                else -> R.string.health_connect_health_consent
            }
            connectButton.setText(stringId)
            connectButton.setOnClickListener(this)
        }
        setupButton.setOnClickListener(this)
        learnMoreButton.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The isInitialized check skips the swap when deviceInfo has not been set.
        if (::deviceInfo.isInitialized &&
            deviceInfo.type == 1 && configuration.isGoogleHealthConnectConsented() &&
            HealthConnectClient.getSdkStatus(requireActivity()) ==
            HealthConnectClient.SDK_AVAILABLE
        ) {
            connectButton.visibility = View.VISIBLE
            setupButton.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.health_setup) {
            // Setup asks for in-app consent first; once consent is marked, a tap opens the store
            // listing instead.
            if (!configuration.isGoogleHealthConnectConsented()) {
                showHealthConnectConsents()
            } else {
                openPlayStoreListing()
            }
        } else if (v.id == R.id.health_connect) {
            when (deviceInfo.type) {
                // Regular device synced through the backend.
                0 -> {
                    lifecycleScope.launch {
                        // An IOException shows the error dialog and ends the coroutine, so nothing
                        // below runs.
                        val response = try {
                            restService.updateDevice(DeviceUpdate(deviceInfo.requestBody))
                        } catch (e: IOException) {
                            Timber.e(e, "Device update request failed")
                            ErrorUtils.showErrorDialog(context, childFragmentManager)
                            return@launch
                        }
                        val device: DeviceResponse? = response.body()
                        // A successful response whose redirect passes b follows that redirect.
                        // Otherwise, a body that reports a disconnected device closes the activity
                        // with RESULT_OK, and any other outcome leaves the screen as it is.
                        if (response.isSuccessful && device?.redirect.b()) {
                            handleDeepLink(device!!.redirect)
                        } else if (device?.disconnectedDevice() == true) {
                            activity?.setResult(Activity.RESULT_OK)
                            activity?.finish()
                        }
                    }
                }
                // Health Connect integration.
                1 -> {
                    connectGoogleHealthConnect()
                }
            }
        } else if (v.id == R.id.health_learn_more) {
            // Only Health Connect logs the learn-more event, but every type opens its url.
            if (deviceInfo.type == 1) {
                Analytics.logEventWithAttribute(
                    "HealthConnectIntegration",
                    "action",
                    "learn-more"
                )
            }
            // A null or empty url does nothing.
            deviceInfo.url?.let {
                if (it.isNotEmpty()) {
                    handleDeepLink(it)
                }
            }
        }
    }

    private fun handleDeepLink(url: String) {
        val uri = Uri.parse(url)
        // Three hosts open a sibling app or its store page and return early; for example, a URL
        // with host fert-app never reaches startActivityForResult. Any other URL opens in the web
        // view with request code 3, which onActivityResult watches.
        val intent = when (uri.host) {
            "preg-app" -> {
                AppUtils.openAppOrStore(activity, "com.britezo.pregnancy")
                return
            }
            "parenting-app" -> {
                AppUtils.openAppOrStore(activity, "com.britezo.parenting")
                return
            }
            "fert-app" -> {
                AppUtils.openAppOrStore(activity, "com.britezo.fertility")
                return
            }
            else -> {
                WebViewFragment.createIntentWithShare(
                    activity,
                    url,
                    null,
                    false
                )
            }
        }
        startActivityForResult(intent, 3)
    }

    private fun showHealthConnectConsents() {
        Analytics.logEventWithAttribute(
            "HealthConnectIntegration",
            "action",
            "connect"
        )
        // Allow marks consent before checking the SDK, so a later setup tap goes to the store
        // listing instead of opening the dialog again.
        val allowBtnAction =
            {
                Analytics.logEventWithAttribute(
                    "ConsentFlowInternal",
                    "action",
                    "allow"
                )
                configuration.markGoogleHealthConnectConsented()
                if (HealthConnectClient.getSdkStatus(requireActivity()) ==
                    HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED
                ) {
                    openPlayStoreListing()
                } else {
                    connectGoogleHealthConnect()
                }
            }

        // Decline and dismiss only log; consent stays unmarked, so the next setup tap shows the
        // dialog again.
        val doNotAllowBtnAction =
            {
                Analytics.logEventWithAttribute(
                    "ConsentFlowInternal",
                    "action",
                    "decline"
                )
            }

        val dismissAction =
            {
                Analytics.logEventWithAttribute(
                    "ConsentFlowInternal",
                    "action",
                    "dismiss"
                )
            }

        val healthConsentDialog = HealthConnectConsentDialog()
        healthConsentDialog.setOnAllowListener(allowBtnAction)
        healthConsentDialog.setOnDeclineListener(doNotAllowBtnAction)
        healthConsentDialog.setOnDismissListener(dismissAction)
        // Shown in childFragmentManager, so the dialog belongs to this fragment rather than to the
        // activity.
        healthConsentDialog.show(childFragmentManager, "HealthConnectConsentDialog")
    }

    companion object {
        /**
         * Keys must match the ones read in onViewCreated; a null image, title, text, requestBody
         * or url is stored as null and read back as null.
         */
        fun createArguments(device: Device): Bundle {
            return Bundle().apply {
                putString("argImageUrl", device.image)
                putString("argTitle", device.title)
                putString("argText", device.text)
                putBoolean("argConnected", device.isConnected)
                putString("argRequestBody", device.requestBody)
                putString("argUrl", device.url)
                putInt("argType", device.type)
            }
        }
    }
}
