package com.dordevan.wallet.model

import app.content.AlphaIndexList

class BenefitCoverageState(
    val isNewUser: Boolean,
    val labeledRanges: AlphaIndexList<LabeledRange>?,
    val containsInactiveItems: Boolean,
    val attestationUrl: String
) {

    /**
     * Plain vars, not Compose state: changing these does not trigger recomposition.
     */
    var isSelected: Boolean = false

    var isConfirmed: Boolean = false

    var isPending: Boolean = false
}
