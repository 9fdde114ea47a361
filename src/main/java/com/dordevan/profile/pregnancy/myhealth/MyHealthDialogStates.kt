package com.dordevan.profile.pregnancy.myhealth

/** Asks the screen to open the height picker at the model's current height. */
data class HeightState(val height: Float)

/** Asks the screen to open the weight picker at the model's current pre-pregnancy weight. */
data class WeightState(val weight: Float)
