package com.britezo.ovia.ui.fragment.doctorprovider

import com.britezo.ovia.viewmodel.ViewState

/** Written for the build from DoctorProviderViewModel: the loaded doctor and hospital form to show. */
class DoctorProviderContent(val data: DoctorProviderData) : ViewState
