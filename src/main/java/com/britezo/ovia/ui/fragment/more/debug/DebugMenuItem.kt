package com.britezo.ovia.ui.fragment.more.debug

import android.content.Context
import com.britezo.ovia.utils.OviaIcons

/** One row of the debug menu: its title and icon, and what a click on it does. */
class DebugMenuItem(val title: String, val icon: OviaIcons, val onClick: (Context) -> Unit)
