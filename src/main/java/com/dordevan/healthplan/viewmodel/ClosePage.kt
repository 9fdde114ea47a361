/*
 * View state carrying an optional message, which defaults to null.
 */
package com.dordevan.healthplan.viewmodel

import com.britezo.ovia.viewmodel.ViewState

data class ClosePage(val message: String? = null) : ViewState
