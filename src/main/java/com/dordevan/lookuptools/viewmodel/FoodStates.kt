package com.dordevan.lookuptools.viewmodel

import com.britezo.ovia.viewmodel.ViewState
import food.ui.FoodItemUi

/** The food lookup shows the details of this food. */
data class FoodDetailState(val food: FoodItemUi) : ViewState

/** The search matched no food. */
object FoodEmptyState : ViewState
