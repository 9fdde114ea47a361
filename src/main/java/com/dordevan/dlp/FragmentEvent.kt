/*
 * Fragment events as view states: finishing with a saved flag and optional redirect, or loading
 * completed with section data.
 */
package com.dordevan.dlp

import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.viewmodel.ViewState

sealed interface FragmentEvent : ViewState {
    data class Finish(val dataSaved: Boolean, val redirect: OviaActor? = null) : FragmentEvent
    data class LoadingComplete(val model: SectionsViewState) : FragmentEvent
}
