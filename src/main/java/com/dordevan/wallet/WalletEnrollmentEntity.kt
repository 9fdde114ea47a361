package com.dordevan.wallet

import com.britezo.ovia.viewmodel.ViewState
import com.dordevan.wallet.model.BenefitCoverageFormState

/** What the wallet enrollment screen shows: the benefit coverage form, or the First Dollar account. */
sealed interface WalletEnrollmentEntity : ViewState {
    class BenefitCoverageEntity(val formState: BenefitCoverageFormState) : WalletEnrollmentEntity

    class FirstDollarEntity(val accountUrl: String) : WalletEnrollmentEntity
}
