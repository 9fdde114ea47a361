/*
 * Immutable label with float lower and upper bounds, unchecked for order.
 */
package com.dordevan.wallet.model

class LabeledRange(
    val label: String,
    val lowerBound: Float,
    val upperBound: Float
)
