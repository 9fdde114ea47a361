/*
 * Wraps the loaded contraction state as the view state published after loading.
 */
package com.dordevan.contractiontimer.viewmodel

import com.dordevan.contractiontimer.data.model.ContractionState
import com.britezo.ovia.viewmodel.ViewState

internal data class LoadingComplete(val value: ContractionState) : ViewState
