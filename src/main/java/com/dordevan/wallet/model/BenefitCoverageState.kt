/*
 * Holds coverage screen values. Its three flags are plain mutable fields, not Compose state, so
 * changing them triggers no recomposition.
 */
package com.dordevan.wallet.model

import kotlinx.collections.immutable.PersistentList

class BenefitCoverageState(
    val isNewUser: Boolean,
    val labeledRanges: PersistentList<LabeledRange>?,
    val containsInactiveItems: Boolean,
    val attestationUrl: String
) {

    var isSelected: Boolean = false

    var isConfirmed: Boolean = false

    var isPending: Boolean = false
}
