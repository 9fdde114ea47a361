package com.britezo.ovia.utils

import android.content.Intent
import android.net.Uri

/** Intents that show a place or page in another app. */
object Links {
    /** Shows the address in a maps app. */
    fun viewUrl(address: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)))
}
