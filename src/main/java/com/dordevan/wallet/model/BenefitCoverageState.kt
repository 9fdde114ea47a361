package com.dordevan.wallet.model

import app.content.AlphaIndexList

class BenefitCoverageState(
    val isCovered: Boolean,
    val funds: AlphaIndexList?,
    val isEligible: Boolean,
    val benefitCoverageUrl: String
) {

    /**
     * Plain vars, not Compose state: changing these does not trigger recomposition.
     */
    var isSelected: Boolean = false

    var isConfirmed: Boolean = false

    var isPending: Boolean = false
}
