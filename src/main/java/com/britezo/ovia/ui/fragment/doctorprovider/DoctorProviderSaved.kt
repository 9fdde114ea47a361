package com.britezo.ovia.ui.fragment.doctorprovider

import com.britezo.ovia.viewmodel.ViewState

/** Written for the build from DoctorProviderViewModel: the doctor and hospital form was saved. */
object DoctorProviderSaved : ViewState
