/*
 * Loads and saves a doctor and provider form, keeping one DoctorProviderData instance that is
 * filled from AppPreferences when the repository is built. getData clears the error and fetches
 * the state map. It then fills a missing state from a calculated value, and a missing hospital
 * name from that state's hospital list, stopping early once an error is recorded. saveData sends
 * the edited form as an Updatable and, on success, copies its values into preferences and into the
 * held form.
 */
package com.britezo.ovia.ui.fragment.doctorprovider

import app.main.AppPreferences
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.britezo.ovia.ui.fragment.doctorprovider.DoctorProviderData

class DoctorProviderRepository(
    private val config: AppPreferences,
    private val restService: OviaRestService
) {

    /**
     * getData returns this same instance, so callers and the repository share it and each later
     * load or save changes what callers hold.
     */
    private val formState: DoctorProviderData

    init {
        formState = DoctorProviderData().also {
            it.hospitalId = config.hospitalId
            it.hospitalName = config.hospitalName
            it.doctorName = config.doctorName
            it.doctorEmail = config.doctorEmail
            it.doctorPhone = config.doctorPhone
            it.state = config.doctorState
        }
    }


    /**
     * states and stateNames are parallel lists, so adding to both keeps a key and its display name
     * at the same index.
     */
    private fun addState(state: String, stateName: String) {
        formState.states.add(state)
        formState.stateNames.add(stateName)
    }

    private fun buildUpdatable(form: DoctorProviderData): Updatable {
        val nestedMap = mutableMapOf<String, String?>()
        nestedMap["2"] = form.state

        // Changes are measured against the values loaded from preferences or last saved, so only an edited name,
        // email or phone is sent; the state is always sent.
        if (!formState.doctorName.equals(form.doctorName)) {
            nestedMap["1"] = form.doctorName?.trim()
        }

        if (!formState.doctorEmail.equals(form.doctorEmail)) {
            nestedMap["3"] = form.doctorEmail?.trim()
        }

        if (!formState.doctorPhone.equals(form.doctorPhone)) {
            // Every non-digit is stripped, so "(555) 123-4567" is sent as "5551234567".
            val phone = form.doctorPhone?.replace(Regex("\\D"), "")
            nestedMap["4"] = phone
        }

        val builder = UpdatableBuilder.Builder()
            .addTimestampMappedProperty("217", nestedMap, false)
            .addBasicTimestampProperty("225", form.hospitalId, false)

        // The name goes under "226" only when the id is exactly 1 and the name is non-empty. For
        // any other id, only the id under "225" is sent.
        if (form.hospitalId == 1 && form.hospitalName?.isNotEmpty() == true) {
            builder.addBasicTimestampProperty("226", form.hospitalName, false)
        }
        return builder.build(true)
    }

    private fun addStates(map: Map<*, *>?) {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val type = Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
        val jsonAdapter = moshi.adapter<Map<*, *>?>(type)
        // The raw map is run through the String-to-String adapter. Both lists are then cleared, so
        // a reload replaces the states instead of appending duplicates.
        val reform: Map<*, *>? = jsonAdapter.fromJsonValue(map)
        formState.states.clear()
        formState.stateNames.clear()
        reform?.entries?.forEach {
            addState(it.key as String, it.value as String)
        }
    }

    private suspend fun requestCalculatedState() {
        val response = restService.getLatestValueCoroutine("1080")
        val stateObject = response.body()
        // A failed response or an empty body sets the error. Only the first value of the first
        // result is read, and a blank value leaves the existing state untouched.
        if (response.isSuccessful && !stateObject.isNullOrEmpty()) {
            val data = stateObject[0].data
            if (data?.isNotEmpty() == true) {
                val state = stateObject[0].data?.get(0)?.stringValue ?: ""
                if (!state.isBlank()) {
                    formState.state = state
                }
            }
        } else {
            formState.error = RestError.fromUnsuccessfulResponse(response)
        }
    }

    private suspend fun requestHospitalName(calculatedState: String, id: Int) {
        val response = restService.getHospitalListCoroutine(calculatedState)
        val hospitals = response.body()?.hospitalList
        if (response.isSuccessful && !hospitals.isNullOrEmpty()) {
            // The loop does not stop at a match, so if several hospitals share the id, the last
            // name wins. No match leaves the name as it was, with no error.
            hospitals.forEach {
                if (it.id == id) {
                    formState.hospitalName = it.name
                }
            }
        } else {
            formState.error = RestError.fromUnsuccessfulResponse(response)
        }
    }

    private suspend fun requestStateMap() {

        val response = restService.getLatestValueJsonCoroutine("1116")
        if (response.isSuccessful) {
            val jsonStream = JsonReader.of(response.body()?.source()!!)
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            // The response is a JSON object whose entry under the property id holds the state map
            val data: Map<*, *>? = jsonStream.use {
                moshi.adapter(Map::class.java)
                    .fromJson(it)
            }

            val brackets = data?.get("1116")
            addStates(brackets as Map<*, *>)
        } else {
            formState.error = RestError.fromUnsuccessfulResponse(response)
        }
    }

    suspend fun getData(): DoctorProviderData {
        // Clearing the error first keeps a failure from an earlier call from blocking this one.
        formState.error = null
        requestStateMap()
        if (!formState.hasError && (formState.state.isNullOrBlank())) {
            requestCalculatedState()
        }

        if (formState.hasError) {
            return formState
        }

        // The hospital list is requested per state, so the lookup needs a known state, a blank
        // name and an id above 1.
        if (formState.hospitalName.isNullOrBlank() && formState.hospitalId > 1 && !formState.state.isNullOrBlank()) {
            requestHospitalName(formState.state!!, formState.hospitalId)
        }
        return formState
    }

    suspend fun saveData(form: DoctorProviderData) {
        val updatable = buildUpdatable(form)
        val result = restService.updateDataCoroutine(updatable)
        // On success, formState's name, email and phone are also updated, so the next
        // buildUpdatable compares against the saved values. On failure, the error is set on the
        // passed form rather than on formState, and preferences stay unchanged.
        if (result.isSuccess) {
            config.hospitalId = form.hospitalId
            config.hospitalName = form.hospitalName
            config.doctorName = form.doctorName
            config.doctorEmail = form.doctorEmail
            config.doctorState = form.state
            config.doctorPhone = form.doctorPhone
            formState.doctorName = form.doctorName
            formState.doctorEmail = form.doctorEmail
            formState.doctorPhone = form.doctorPhone
        } else {
            form.error = RestError(200, result.errorMessage)
        }
    }
}
