/*
 * Dialog state that carries the date question object itself, not a copy of its value.
 */
package com.dordevan.reportloss.viewmodel

import com.britezo.ovia.viewmodel.DialogsBase
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ViewState

internal data class DateOfLossDialog(
    val wrapper: QuestionItemState<String>,
) : ViewState, DialogsBase
