/*
 * Describes one selectable criterion option, with -1 and empty defaults, and @Parcelize generates
 * parceling for the constructor properties.
 */
package com.dordevan.community.data.model.ui

import android.os.Parcelable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateOf
import kotlinx.parcelize.Parcelize

@Parcelize
@StabilityInferred(parameters = 0)
class TargetCriterionUi(
  val criterionId: Int = -1,//criterion id
  val categoryId: Int = -1,
  val categoryName: String = "",
  val text: String = "",
  val optionId: Int = -1,
  val isNoneOption: Boolean = false
): Parcelable {
  /**
   * This is declared in the class body, so Parcelize does not write it, and a restored instance
   * starts unselected.
   */
  var selectedState: MutableState<Boolean> = mutableStateOf(false)
}
