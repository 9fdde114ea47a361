/*
 * View state wrapping an InsuranceSelection, whose plain-class reference equality drives this
 * equals.
 */
package com.dordevan.healthplan.viewmodel

import com.britezo.ovia.viewmodel.ViewState

data class StageOne(val value: InsuranceSelection): ViewState
