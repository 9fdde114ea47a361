package com.dordevan.branding.theme

import android.app.Activity
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavHostController

// What a Compose screen hosted in an activity with a NavHost reads from its host: the activity, the
// nav controller, and the transitions between its routes. The host provides the first two.

val LocalActivity: ProvidableCompositionLocal<Activity> =
    staticCompositionLocalOf { error("No activity provided") }

val LocalNavController: ProvidableCompositionLocal<NavHostController> =
    staticCompositionLocalOf { error("No nav controller provided") }

/** The nav controller local, for callers that read it through a function. */
fun localNavController(): ProvidableCompositionLocal<NavHostController> = LocalNavController

/** A route slides in from the end and fades in. */
fun screenEnterTransition(): EnterTransition = slideInHorizontally { it } + fadeIn()

/** The route being left fades out. */
fun screenExitTransition(): ExitTransition = fadeOut()
