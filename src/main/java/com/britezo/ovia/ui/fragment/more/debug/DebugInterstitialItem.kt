package com.britezo.ovia.ui.fragment.more.debug

import android.content.Context

/** One interstitial the debug menu can preview: its label, and how it is opened. */
class DebugInterstitialItem(val label: String, val action: (Context) -> Unit)
