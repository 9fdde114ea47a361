/*
 * Bundles the intents, slides and button-visibility flags a welcome screen needs; @JvmOverloads
 * lets Java callers omit the trailing defaulted arguments.
 */
package com.britezo.ovia.model

import android.content.Intent

class WelcomeActivityData @JvmOverloads constructor(
    val tryItIntent: Intent,
    val loginIntent: Intent,
    val welcomeSlides: List<WelcomeSlideModel>,
    val shouldDisplaySecondaryButton: Boolean = false,
    val shouldDisplayLoginButton: Boolean = false,
    val invitationIntent: Intent? = null
)
