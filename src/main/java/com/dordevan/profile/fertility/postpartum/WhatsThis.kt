/*
 * Holds the title and message for the dialog opened by showMessage.
 */
package com.dordevan.profile.fertility.postpartum

import com.britezo.ovia.viewmodel.DialogsBase

data class WhatsThis(
    val title: String,
    val message: CharSequence
) : DialogsBase
