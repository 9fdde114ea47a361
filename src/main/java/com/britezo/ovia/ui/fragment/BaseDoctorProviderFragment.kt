/*
 * Backs a form for a doctor or provider's name, state, email, phone and hospital, and saves it to
 * the server. Once the view exists, it fills the state dropdown from bundled arrays. It then
 * restores saved values from preferences, or waits for a settings-updated broadcast. After that it
 * fetches a state map from the server, and possibly a calculated state, and then the hospital list
 * so the chosen hospital's name can be resolved. The selected state value lives in the state
 * input's tag and the hospital id in the hospital input's tag, and saving reads both. A successful
 * save sets a flag so the next onFragmentResult call navigates back.
 */
package com.britezo.ovia.ui.fragment

import android.widget.ArrayAdapter
import analytics.Analytics
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import app.main.AppPreferences
import app.main.BaseApplication
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.utils.ProgressShowToggle
import databinding.FragmentDoctorProviderBinding
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import com.britezo.pregnancy.R
import review.ReviewPromptDialog
import com.britezo.ovia.ui.view.OviaSnackbar
import app.validation.EmailValidator
import app.validation.PhoneValidator

abstract class BaseDoctorProviderFragment : BaseFragment(),
    NetworkingDelegate, ScreenNamed {
    /**
     * A SupervisorJob keeps one failed request from cancelling its siblings, and onDestroyView
     * cancels only the children, so the job stays usable if the view is created again.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    protected lateinit var config: AppPreferences
    protected lateinit var restService: OviaRestService

    private var finishOnResult = false
    private var _binding: FragmentDoctorProviderBinding? = null
    protected lateinit var toggle: ProgressShowToggle

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    protected val binding get() = _binding!!
    /**
     * Parallel to stateLabels: the value at index i belongs to the label at index i, and
     * populateStates replaces both lists together to keep them aligned.
     */
    private val stateValues = mutableListOf<String>()
    private val stateLabels = mutableListOf<String>()

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created.
     */
    private val activityResultLauncher = registerForActivityResult(
        StartActivityForResult()
    ) { result ->
        onHospitalResult(result)
    }

    /**
     * Kept as a separate lazy delegate so onDestroyView can check isInitialized and unregister
     * only a receiver that onViewCreated actually registered.
     */
    private val settingsReceiverDelegate = lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Fills the form from preferences, then shows content only if preferences now
                // report settings as updated.
                restoreFormState()
                onContentVisibilityChanged(true)
            }
        }
    }

    private val settingsReceiver by settingsReceiverDelegate

    /**
     * Maps a stored value to its display label. For example, with values ["AA","BB"] and labels
     * ["Alpha","Beta"], "BB" gives index 1 and returns "Beta"; an unknown value returns null.
     */
    private fun getStateLabel(stateValue: String): String? {
        val index = indexOfStateValue(stateValue)
        return if (index == -1) null else stateLabels[index]
    }

    private fun indexOfStateValue(stateValue: String): Int {
        // An empty value always yields -1, even if the list contains an empty entry.
        if (stateValue.isEmpty()) {
            return -1
        }
        stateValues.forEachIndexed { index, s ->
            if (s == stateValue) return index
        }
        return -1
    }


    private fun onHospitalResult(result: ActivityResult) {
        // The name extra becomes the visible text and the id extra becomes the tag; a missing id
        // falls back to 1, which buildUpdatable treats as the case that also sends the name.
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            binding.hospitalInput.setText(
                result.data?.getStringExtra(
                    "keyHospitalName"
                )
            )
            binding.hospitalInput.tag = result.data?.getIntExtra(
                "keyHospitalId",
                1
            )
        }
    }

    @Suppress("unchecked_cast")
    private fun populateStatesFromMap(statesMap: Map<String, String>?) {
        // A null or empty map leaves the current lists and adapter untouched. Otherwise map values
        // become labels and keys become values, and LinkedHashMap insertion order keeps each label
        // paired with its key.
        if (statesMap.isNullOrEmpty()) {
            return
        }
        populateStates(
            statesMap.values.toTypedArray(), statesMap.keys.toTypedArray()
        )
    }

    private fun populateStates(array: Array<String>, stateValueArray: Array<String>) {
        // If either array is empty, the previous lists and adapter stay as they are.
        if (array.isEmpty() || stateValueArray.isEmpty()) {
            return
        }
        stateLabels.clear()
        stateLabels.addAll(array)
        stateValues.clear()
        stateValues.addAll(stateValueArray)

        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.item_drop_down_menu_text,
            array.toList()
        )
        binding.stateInput.setAdapter(adapter)

        // Keeps the current selection if its tag is still among the new values; otherwise defaults
        // to the first entry, so a tag of "ZZ" missing from the new values switches to the first
        // label and value.
        if (binding.stateInput.tag == null || !stateValueArray.contains(binding.stateInput.tag)) {
            binding.stateInput.setText(array.first())
            binding.stateInput.tag = stateValueArray.first()
        }
    }

    private fun saveHospitalName() {
        val hospitalName: String = binding.hospitalInput.text.toString()
        config.setHospitalName(hospitalName)
    }

    private fun onHospitalFieldClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val state = binding.stateInput.tag as? String
        // A hospital search needs a state, so without one the field shows the required-state error
        // instead.
        if (state.isNullOrEmpty()) {
            // show error
            binding.stateLayout.error = getString(R.string.address_state_required)
        } else {
            openHospitalSearch(state)
        }
    }

    private fun openHospitalSearch(stateValue: String) {
        val args = SearchHospitalFragment.newArguments(stateValue)
        val intent =
            BaseFragmentHolderActivity.buildIntent(requireActivity(), "SearchHospitalFragment", args)
        activityResultLauncher.launch(intent)
    }

    private fun onStateSelected(
        adapter: AutoCompleteTextView,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // Changing state invalidates the hospital, so its tag is cleared and a later save sends -1
        // unless another hospital is picked.
        binding.stateLayout.error = null
        binding.stateLayout.isErrorEnabled = false
        binding.hospitalLayout.isEnabled = true
        binding.hospitalInput.setText(getString(R.string.hospital_choose_state_first))
        binding.hospitalInput.tag = null
        // Position indexes stateValues, which relies on the adapter list having the same order as
        // stateLabels.
        adapter.tag = stateValues[position]
    }

    private suspend fun requestCalculatedState() {
        val response =
            restService.getLatestValueCoroutine("1080")

        // Any failed response, empty body or empty data list returns silently, and the hospital
        // list is then not requested.
        if (!response.isSuccessful) return

        val list = response.body()

        if (list.isNullOrEmpty()) return

        val data = list[0]
        if (data?.data.isNullOrEmpty()) {
            return
        }
        val stateName = data!!.data!![0]?.stringValue ?: ""
        // A blank server value leaves the current state untouched; the hospital lookup still runs
        // but returns early if no state is set.
        if (stateName.isNotBlank()) {
            binding.stateInput.tag = stateName
            binding.stateInput.setText(getStateLabel(stateName))
        }
        requestHospitalList()
    }

    /**
     * Finds the hospital whose id equals the hospital input's tag, shows its server name and
     * stores that name; with no match the displayed text is left unchanged.
     */
    private suspend fun requestHospitalList() {
        val state = binding.stateInput.tag as? String
        if (state.isNullOrEmpty()) return

        val response = restService.getHospitalListCoroutine(state)
        if (!response.isSuccessful) return
        val hasHospitals = !response.body()?.hospitalList.isNullOrEmpty()
        if (hasHospitals) {
            for (hospital in response.body()?.hospitalList!!) {
                val id = hospital.id
                if (id == (binding.hospitalInput.tag as? Int)) {
                    binding.hospitalInput.setText(hospital.name)
                    saveHospitalName()
                    break
                }
            }
        }
    }

    private suspend fun requestStateMap() {
        val response = restService.getLatestValueJsonCoroutine(
            "1116"
        )

        if (!response.isSuccessful) return

        // Reads the raw JSON body and takes the "1116" member as a string-to-string map.
        val stateElement =
            JsonParser.parseReader(response.body()?.charStream()).asJsonObject["1116"]
        val fieldDataType = object : TypeToken<LinkedHashMap<String, String>>() {}.type
        val statesMap: LinkedHashMap<String, String>? = Gson().fromJson(stateElement, fieldDataType)
        // The map is applied first so getStateLabel can resolve a calculated state against the
        // server's labels.
        populateStatesFromMap(statesMap)
        // load state by calculation, then load hospital list
        if (binding.stateInput.tag == null) {
            requestCalculatedState()
        } else {
            requestHospitalList()
        }
    }

    private fun saveChanges() {
        // The state is checked first; a missing state stops the save before the email and phone
        // validators run.
        if (binding.stateInput.tag == null) {
            binding.stateLayout.error = getString(R.string.address_state_required)
            return
        }
        // Both validators display their errors before either result is checked, so both messages
        // can appear at once.
        binding.emailLayout.showValidationError()
        binding.phoneLayout.showValidationError()
        if (!binding.emailLayout.isValid() || !binding.phoneLayout.isValid()) {
            return
        }
        val uiFirstName: String = binding.nameInput.text.toString()
        // Safe to cast after the null check because every assignment to this tag stores a String.
        val uiState: String = binding.stateInput.tag as String
        val uiEmail: String = binding.emailInput.text.toString()
        val uiContactNumber: String = binding.phoneInput.text.toString()
        val uiHospitalId: Int? = binding.hospitalInput.tag as? Int
        val uiHospitalName = binding.hospitalInput.text.toString()
        val updatable = buildUpdatable(
            uiFirstName,
            uiState,
            uiEmail,
            uiContactNumber,
            uiHospitalId,
            uiHospitalName
        )
        runNetworkRequest {
            val status = restService.updateDataCoroutine(updatable)
            // Only a successful status stores the hospital name, arms finishOnResult and runs the
            // review and analytics hooks.
            if (status.isSuccess) {
                saveHospitalName()
                finishOnResult = true
                showReviewPrompt()
                onFormSaved()
            }
        }
    }

    private fun restoreFormState() {
        binding.nameInput.setText(config.getDoctorName())
        val stateValue = config.getDoctorState()
        // A blank stored state keeps the tag the dropdown already set; a stored value missing from
        // the current lists yields a null label.
        if (stateValue.isNotBlank()) {
            binding.stateInput.tag = stateValue
            binding.stateInput.setText(getStateLabel(stateValue))
        }
        binding.emailInput.setText(config.getDoctorEmail())
        binding.phoneInput.setText(config.getDoctorPhone())
        val hospitalId = config.getHospitalId()
        // A stored id of -1 means no hospital was saved, so the field keeps its current text and
        // tag.
        if (hospitalId != -1) {
            binding.hospitalInput.tag = hospitalId
            binding.hospitalInput.setText(config.getHospitalName())
        }
    }

    override fun setLoading(loading: Boolean) = onContentVisibilityChanged(loading)

    /**
     * Passing true shows content only once settings are marked updated; passing false always shows
     * progress.
     */
    private fun onContentVisibilityChanged(visible: Boolean) {
        if (visible) {
            if (config.isSettingsUpdated()) {
                toggle.setState(ProgressShowToggle.State.CONTENT)
            }
        } else {
            toggle.setState(ProgressShowToggle.State.PROGRESS)
        }
    }

    protected open fun buildUpdatable(
        name: String,
        state: String,
        email: String,
        phoneNumber: String,
        hospitalId: Int?,
        hospitalName: String,
    ): Updatable {
        // The state under key "2" is always sent; name, email and phone are added only when they
        // differ from the stored values.
        val nameMap: MutableMap<String, String> = mutableMapOf(
            "2" to state
        )
        // The comparison uses untrimmed input, so " Ann" against a stored "Ann" counts as a change
        // and sends "Ann".
        if (config.getDoctorName() != name) {
            nameMap["1"] = name.trim()
        }
        if (config.getDoctorEmail() != email) {
            nameMap["3"] = email.trim()
        }
        if (config.getDoctorPhone() != phoneNumber) {
            // Keeps digits only, so "(555) 123-4567" is sent as "5551234567".
            nameMap["4"] =
                phoneNumber.replace(Regex("\\D"), "")
        }

        // A null, zero or negative id is sent as -1; for example, a null tag after a state change
        // gives -1.
        val hospitalIdApply = if (hospitalId != null && hospitalId > 0) hospitalId else -1


        val builder = UpdatableBuilder.Builder()
            .addTimestampMappedProperty(
                "217",
                nameMap,
                false
            )
            .addBasicTimestampProperty(
                "225",
                hospitalIdApply,
                false
            )

        // The free-text name under "226" is added only when the id is exactly 1 and the field text
        // is not empty.
        if (hospitalIdApply == 1 && hospitalName.isNotEmpty()
        ) {
            builder.addBasicTimestampProperty(
                "226",
                hospitalName,
                false
            )
        }

        return builder.build(true)
    }

    /**
     * This and the next two are open hooks for subclasses; the defaults show a review prompt, log
     * an analytics event and show a short snackbar.
     */
    protected open fun showReviewPrompt() {
        ReviewPromptDialog.promptReview(requireActivity())
    }

    protected open fun onFormSaved() {
        Analytics.logEvent("DoctorFormSaved")
    }

    protected open fun showError(errorMessage: String) {
        OviaSnackbar.makeSnackbar(requireView(), errorMessage, Snackbar.LENGTH_SHORT).show()
    }

    override fun onError(e: Exception) {
        // The exception is not inspected; every error shows the same generalized message.
        showError(NetworkUtils.getGeneralizedErrorMessage(requireContext()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onCreateOptionsMenu is called. Preferences and the REST service are fetched
        // here, before the view callbacks use them.
        setHasOptionsMenu(true)
        config = BaseApplication.getInstance().preferences
        restService = BaseApplication.getInstance().restService
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears inherited items so the menu holds only the save action.
        menu.clear()
        inflater.inflate(R.menu.ab_save, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        requireActivity().setTitle(R.string.drawer_settings_doctor)
        _binding = FragmentDoctorProviderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // In-flight requests write to binding, so they are cancelled before _binding is cleared
        // below.
        job.cancelChildren()
        if (settingsReceiverDelegate.isInitialized()) {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(settingsReceiver)
        }
        super.onDestroyView()
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            saveChanges()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.emailLayout.setValidator(
            EmailValidator(getString(R.string.please_provide_valid_email))
        )

        binding.phoneLayout.setValidator(
            PhoneValidator(getString(R.string.please_provide_valid_phone), allowEmpty = true)
        )

        binding.hospitalInput.setOnClickListener(::onHospitalFieldClick)

        // The bundled arrays give an immediate list, and the server's state map may later replace
        // it.
        populateStates(
            resources.getStringArray(R.array.stateNames),
            resources.getStringArray(R.array.stateAbbreviations)
        )

        binding.stateInput.apply {
            onItemClickListener =
                AdapterView.OnItemClickListener { parent, itemView, position, id ->
                    onStateSelected(this, parent, itemView, position, id)
                }
        }

        // If settings are not yet updated, the form waits for the broadcast before restoring
        // values.
        if (config.isSettingsUpdated()) {
            restoreFormState()
        } else {
            LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(settingsReceiver, IntentFilter("com.britezo.ovia.settings_updated"))
        }

        // Starts in the progress state, and content becomes visible only through
        // onContentVisibilityChanged.
        toggle = ProgressShowToggle(
            requireActivity(),
            binding.progressLayout,
            binding.contentLayout,
            ProgressShowToggle.State.PROGRESS
        )

        runNetworkRequest {
            requestStateMap()
        }
    }

    val fragmentTag: String
        get() = "DoctorProviderFragment"

    fun onFragmentResult(requestCode: Int, data: Intent) {
        // The flag is reset before navigating back, so this happens only once after each
        // successful save.
        if (finishOnResult) {
            finishOnResult = false
            requireActivity().onBackPressed()
        }
    }
}
