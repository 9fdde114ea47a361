/*
 * Finds clinics either from a ZIP code the user types or from the device's last known location,
 * and shows them as a list or as an empty state. Both paths end in requestClinics, which cancels
 * any running search, locks the inputs and shows progress while a suspend request fills the data
 * source, then reads the results back from dataSource.getClinicResults(). The location path runs
 * through checkLocationPermission, which fetches the location, asks for the permission, or offers
 * system settings; the permission answer and the return from app settings both arrive with request
 * code 6 and lead to fetchLastLocation. The data source comes from the hosting activity, so its
 * stored results and ZIP code outlive this view and are used to restore the list when the view is
 * recreated.
 */
package com.dordevan.minuteclinic.search

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dordevan.minuteclinic.MinuteClinicActivity
import com.britezo.pregnancy.R
import com.dordevan.minuteclinic.datasource.MinuteClinicDataSource
import com.dordevan.minuteclinic.models.ClinicData
import com.dordevan.minuteclinic.models.ClinicHour
import analytics.Analytics
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import com.britezo.ovia.utils.MessageUtils
import com.britezo.ovia.utils.SimpleTextWatcher
import com.britezo.ovia.utils.validation.ZipCodeValidator
import com.britezo.ovia.widgets.dialogs.PermissionDialog

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.threeten.bp.LocalDate

import java.util.Locale

/**
 * Must be hosted by MinuteClinicActivity: onViewCreated and appointmentCallback both cast activity
 * to it, so any other host throws ClassCastException.
 */
class MinuteClinicSearchFragment : BaseOviaFragment() {

    private lateinit var searchBarLayout: TextInputLayout
    private lateinit var zipCodeEditText: TextInputEditText
    private lateinit var zipCodeValidator: ZipCodeValidator
    private lateinit var useCurrentLocationView: TextView

    private lateinit var recyclerView: RecyclerView

    private lateinit var totalClinicsFound: TextView

    private lateinit var searchResultsViews: Group
    private lateinit var noResultsViews: Group
    private lateinit var progress: View

    /**
     * Assigned in onViewCreated from the activity; it holds the last results and the last valid
     * ZIP code that were searched.
     */
    lateinit var dataSource: MinuteClinicDataSource
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * The one search in flight, kept so that a new search can cancel it before starting.
     */
    private var searchJob: Job? = null

    /**
     * Set just before the first runtime request. Together with no rationale to show, it sends
     * later taps to the settings dialog. It lives only in memory, so a new fragment instance
     * starts at false.
     */
    private var locationPermissionRequested = false

    /**
     * Passed to the adapter; the dialog is shown in childFragmentManager, so it is tied to this
     * fragment.
     */
    private val clinicHoursDialogCallback = { location: String?, cityStateZip: String, hours: List<ClinicHour>, scheduleHours: String? ->
        ClinicHoursDialog(location, cityStateZip, hours, scheduleHours).show(childFragmentManager, "ClinicHoursDialog")
    }

    /**
     * Passed to the adapter; a picked date and clinic go straight to the activity's presenter.
     */
    private val appointmentCallback = { date: LocalDate, clinicData: ClinicData ->
        (activity as MinuteClinicActivity).presenter.onDateSelected(
            date,
            clinicData
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Uses activity? so nothing happens if the fragment is not attached yet.
        activity?.setTitle(getString(R.string.minute_clinic_title))
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_minute_clinic_search, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            // Matches the code passed to requestPermissions in checkLocationPermission.
            // fetchLastLocation runs once per granted entry, and since one permission is
            // requested, it runs at most once.
            6 -> {
                for (grantResult in grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        fetchLastLocation()
                    }
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 6 also marks the return from the app settings screen opened by the permission
        // dialog. resultCode is not used; the permission itself is checked again instead.
        if (requestCode == 6 &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            fetchLastLocation()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        activity?.findViewById<Toolbar>(R.id.toolbar)?.visibility = View.VISIBLE

        searchBarLayout = view.findViewById<View>(R.id.search_bar_layout) as TextInputLayout
        zipCodeEditText = view.findViewById<View>(R.id.zip_code_search) as TextInputEditText
        val errorMessage = resources.getString(R.string.zip_code_error_message)
        zipCodeValidator = ZipCodeValidator(errorMessage)
        view.findViewById<View>(R.id.use_current_location_icon) as TextView
        useCurrentLocationView = view.findViewById<View>(R.id.use_current_location_link) as TextView
        recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = MinuteClinicSearchAdapter(clinicHoursDialogCallback, appointmentCallback)
        totalClinicsFound = view.findViewById<View>(R.id.total_clinics_found) as TextView
        searchResultsViews = view.findViewById(R.id.search_results_views)
        noResultsViews = view.findViewById(R.id.no_results_views)
        progress = view.findViewById(R.id.progress)

        // Returning false leaves the action unconsumed, so the keyboard's default handling still
        // runs after the search starts.
        zipCodeEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Fires on the soft keyboard's Done action or on Enter from a hardware key. An
                // invalid ZIP only shows the error state and sends no request.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null &&
                    event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    val zipCode = zipCodeEditText.text.toString()
                    val isValid = zipCodeValidator.isValid(zipCode)
                    applyZipCodeState(!isValid)
                    if (isValid) {
                        requestClinics {
                            dataSource.getClinicsWithZipCode(
                                zipCode
                            )
                        }
                        // Stored so that onViewCreated can put the same text back when it restores
                        // the results.
                        dataSource.zipCode = zipCode
                    }

                }
                return false
            }
        })

        zipCodeEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                val text =
                    zipCodeEditText.text
                // Only an empty field clears the error styling; any other edit keeps whatever
                // state the last validation set.
                if (text == null || text.isEmpty()) {
                    applyZipCodeState(false)
                }
            }
        })

        dataSource = (activity as MinuteClinicActivity).dataSource

        val findAppointmentTextView = view.findViewById<TextView>(R.id.find_appointment_link)
        findAppointmentTextView.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                MessageUtils.openLink(context, getString(R.string.find_appointment_url))
            }
        }
        val noResultsSchedulingLink = view.findViewById<TextView>(R.id.no_results_scheduling_link)
        noResultsSchedulingLink.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                MessageUtils.openLink(context, getString(R.string.no_results_scheduling_url))
            }
        }

        useCurrentLocationView.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            this.setOnClickListener {
                checkLocationPermission()
            }
        }

        // If the data source already holds clinics, for example on return from the back stack, the
        // field and list are refilled without a new request.
        if (dataSource.getClinicResults().clinics.isNotEmpty()) {
            zipCodeEditText.setText(dataSource.zipCode)
            showClinicList()
        }
        Analytics.logEvent("CVSClinicLocatorScreen")
    }

    override fun getScreenName() = "MinuteClinicSearchFragment"

    private fun fetchLastLocation() {
        // Kept unclickable until the location task ends. It becomes clickable again on failure, on
        // a null location, on SecurityException, or at the end of requestClinics.
        useCurrentLocationView.isClickable = false
        try {
            fusedLocationClient.lastLocation.addOnCompleteListener(
                requireActivity(),
                OnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null) {
                        task.result?.let {
                            // Locale.US keeps a dot as the decimal separator whatever the device
                            // locale is; a latitude of 40.712776 becomes "40.7128".
                            val lat = String.format(
                                Locale.US,
                                "%.4f",
                                it.latitude
                            )
                            val long = String.format(
                                Locale.US,
                                "%.4f",
                                it.longitude
                            )
                            requestClinics {
                                dataSource.getClinicsWithLatLong(
                                    lat,
                                    long
                                )
                            }
                        }
                    } else {
                        // A failed task or a null last location, as when none is cached,
                        // re-enables the link without starting a search.
                        useCurrentLocationView.isClickable = true
                    }
                },
            )
        } catch (e: SecurityException) {
            // Thrown by lastLocation when the location permission is missing.
            useCurrentLocationView.isClickable = true
        }
    }

    private fun checkLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // With GPS off, the user is sent to location settings instead of being asked for
                // the permission. That screen is opened with startActivity, not for a result, so
                // nothing resumes on return.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (locationPermissionRequested && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Already asked and no rationale to show, so offer to open the app settings to grant the permission there
                        PermissionDialog.Builder().apply {
                            setTitle(R.string.location_permission_denied_title)
                            setMessage(R.string.location_permission_denied_message)
                            setPositiveButton(R.string.go_to_settings)
                            setListener(object : PermissionDialog.Listener {
                                override fun onAction() {
                                    val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    i.data = Uri.fromParts(
                                        "package", requireContext().packageName, null
                                    )
                                    // Opened for a result with code 6, so returning from settings
                                    // goes through onActivityResult, which fetches the location if
                                    // the permission was granted there.
                                    this@MinuteClinicSearchFragment.startActivityForResult(i, 6)
                                }
                            })
                        }
                            .build()
                            .show(childFragmentManager, "OviaPermisionsDialog")
                    } else {
                        // Set before the request, so the next tap after a denial can reach the
                        // settings dialog branch.
                        locationPermissionRequested = true
                        requestPermissions(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ),
                            6
                        )
                    }
                } else {
                    PermissionDialog.Builder().apply {
                        setTitle(R.string.location_disabled_title)
                        setMessage(R.string.location_disabled_message)
                        setPositiveButton(R.string.go_to_settings)
                        setListener(object : PermissionDialog.Listener {
                            override fun onAction() {
                                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            }
                        })
                    }
                        .build()
                        .show(childFragmentManager, "OviaPermisionsDialog")
                }
            } else {
                // The permission is already granted, so the location is fetched whatever the GPS
                // provider state is.
                fetchLastLocation()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Called only when the results are non-empty: from requestClinics and from the restore in
     * onViewCreated.
     */
    private fun showClinicList() {
        searchResultsViews.visibility = View.VISIBLE
        noResultsViews.visibility = View.GONE
        (recyclerView.adapter as MinuteClinicSearchAdapter).updateResults(dataSource.getClinicResults().clinics)
        // The size is passed twice: once to choose the plural form and once as the format
        // argument, so 3 clinics picks the "other" form filled with 3.
        totalClinicsFound.text = resources.getQuantityString(
            R.plurals.clinics_found,
            dataSource.getClinicResults().clinics.size,
            dataSource.getClinicResults().clinics.size
        )
    }

    /**
     * The request must store its results in dataSource.getClinicResults(). The list or the empty state
     * is chosen from there after it returns.
     */
    private fun requestClinics(clinicsRequest: suspend () -> Unit) {
        // Cancelling an earlier job stops it at its suspension inside clinicsRequest, so its
        // restore steps never run; this new job sets progress and input state itself.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            searchResultsViews.visibility = View.GONE
            noResultsViews.visibility = View.GONE
            zipCodeEditText.isEnabled = false
            useCurrentLocationView.isEnabled = false
            // Whatever the lambda returns is ignored; the outcome is read only from the data
            // source afterwards.
            clinicsRequest()
            progress.visibility = View.GONE
            zipCodeEditText.isEnabled = true
            useCurrentLocationView.isEnabled = true
            // An empty result list shows the no-results group; the link from fetchLastLocation
            // becomes clickable again either way.
            if (dataSource.getClinicResults().clinics.isNotEmpty()) {
                showClinicList()
            } else {
                searchResultsViews.visibility = View.GONE
                noResultsViews.visibility = View.VISIBLE
            }
            useCurrentLocationView.isClickable = true
        }
    }

    /**
     * isFailure is true for an invalid ZIP. The false branch is also used when the field is
     * cleared.
     */
    private fun applyZipCodeState(isFailure: Boolean) {
        if (isFailure) {
            zipCodeEditText.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(), R.color.zip_code_error_background
                )
            )
            searchBarLayout.isErrorEnabled = true
            // The message comes from the validator, which was built in onViewCreated with the
            // zip_code_error_message string.
            searchBarLayout.error = zipCodeValidator.getErrorMessage()
            searchBarLayout.setStartIconVisible(false)
            // Hides stale results under the error; the no-results group is left as it was.
            searchResultsViews.visibility = View.GONE
        } else {
            zipCodeEditText.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(), R.color.zip_code_background
                )
            )
            // Turning the error off removes the shown message without changing the error text.
            searchBarLayout.isErrorEnabled = false
            searchBarLayout.setStartIconVisible(true)
        }
    }
}
