/*
 * Loads and saves a doctor-provider form through DoctorProviderRepository and publishes the
 * outcome as a ScreenState on the inherited mutableState. loadDoctorProvider seeds the
 * selectedState and hospitalId LiveData, which the setters can then change. save copies the typed
 * fields and the current selections into a new DoctorProviderData, then reports
 * DoctorProviderSaved or the error.
 */
package com.britezo.ovia.ui.fragment.doctorprovider

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.coroutines.launch

class DoctorProviderViewModel(
    private val repository: DoctorProviderRepository
) : AbstractViewModel() {

    /**
     * The selected state code is null until it is loaded or chosen, and save reads it directly.
     */
    private val mutableSelectedState: MutableLiveData<String?> = MutableLiveData<String?>().apply { value = null }

    val selectedState: LiveData<String?> = mutableSelectedState

    private val mutableHospitalId: MutableLiveData<Int?> = MutableLiveData<Int?>().apply { value = null }

    val hospitalId: LiveData<Int?> = mutableHospitalId

    fun loadDoctorProvider() {
        viewModelScope.launch {
            safeNetworkCall {
                val data = repository.getData()
                // Falls back to the first listed state when none is saved. No state is set if that
                // list is empty too.
                (data.state ?: data.states.firstOrNull())?.let { setSelectedState(it) }
                // This runs before the error check, so the selection updates even when the load
                // reports an error.
                setHospitalId(data.hospitalId)

                if (data.hasError) {
                    // hasError was just checked, so error is non-null here.
                    mutableState.value = ScreenState.ErrorState(data.error!!)
                } else {
                    mutableState.value = ScreenState.ContentState(DoctorProviderContent(data))
                }
            }
        }
    }

    fun save(
        doctorName: String,
        doctorEmail: String,
        doctorPhone: String,
        hospitalName: String
    ) {
        viewModelScope.launch {
            safeNetworkCall {
                val data = DoctorProviderData()
                data.doctorName = doctorName
                data.doctorPhone = doctorPhone
                data.doctorEmail = doctorEmail
                data.hospitalName = hospitalName
                data.state = selectedState.value
                // This is -1 when no hospital was loaded or chosen, the same as
                // DoctorProviderData's default.
                data.hospitalId = hospitalId.value ?: -1
                repository.saveData(data)

                // The outcome is read from data.error after saveData, so a failure is expected to
                // be recorded on this same object.
                if (data.hasError) {
                    mutableState.value = ScreenState.ErrorState(data.error!!)
                } else {
                    mutableState.value = ScreenState.ContentState(DoctorProviderSaved)
                }
            }
        }
    }

    fun setHospitalId(hospitalId: Int) {
        mutableHospitalId.value = hospitalId
    }

    fun setSelectedState(selectedState: String) {
        mutableSelectedState.value = selectedState
    }
}
