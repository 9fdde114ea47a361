/*
 * Holds the values for a benefit coverage form. The constructor values are fixed once the object
 * is built. The loading, submitted and items fields are Compose state, so writing them recomposes
 * whatever reads them.
 */
package com.dordevan.wallet.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.britezo.ovia.ui.view.compose.BenefitCoverageUi
import kotlinx.collections.immutable.PersistentList
import app.content.PersistentCollections

class BenefitCoverageFormState(
    val isActive: Boolean = false,
    val funds: PersistentList<SelectableOption> = PersistentCollections.emptyPersistentList(),
    val attestationArticleUrl: String = "",
    val benefitCoverageUi: BenefitCoverageUi = BenefitCoverageUi(),
    val address: AddressUiModel = AddressUiModel(),
    val termsAndConditions: TermsAndConditionsUiModel = TermsAndConditionsUiModel()
) {
    var isLoading by mutableStateOf(false)
    var isSubmitted by mutableStateOf(false)
    /**
     * Starts empty and is typed as Any, so readers must check each element's type.
     */
    var items by mutableStateOf(listOf<Any>())
}
