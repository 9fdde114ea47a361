package com.britezo.ovia.ui.view.fab.actions

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes

/** One action of a FabActionsView menu; its label is also the tag handed to the click listener. */
data class FabAction(
    val label: String,
    @DrawableRes val icon: Int,
    @AttrRes val tintAttr: Int = 0,
)
