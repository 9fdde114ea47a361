/*
 * Plain data carrier for one optional string value, used both as a dialog and as a view state.
 */
package com.britezo.ovia.ui.activity

import com.britezo.ovia.viewmodel.DialogsBase
import com.britezo.ovia.viewmodel.ViewState

data class ResetSuccessDialog(val value: String?) : DialogsBase, ViewState
