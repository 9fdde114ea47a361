/*
 * Moshi-mapped benefits payload, where every field has a default so missing JSON keys are allowed.
 * toUiModel turns it into a BenefitsCard. It sorts the tiles, maps the custom benefit and, when a
 * wallet is present, builds a coverage state from its funds.
 */
package com.dordevan.health.model

import app.wallet.BenefitsCard
import kotlinx.collections.immutable.toPersistentList
import com.dordevan.wallet.model.BenefitCoverageState
import com.dordevan.wallet.model.LabeledRange
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Benefits(
    @Json(name = "link")
    val link: String = "",
    @Json(name = "partner_name")
    val partner: String = "",
    @Json(name = "content_tiles")
    val contentTiles: List<ContentTile> = listOf(),
    @Json(name = "custom_benefits")
    val customBenefit: CustomBenefit = CustomBenefit(),
    @Json(name = "wallet")
    val oviaWallet: OviaWalletModel? = null
) {
    fun toUiModel(): BenefitsCard {
        // With no wallet in the payload, walletItem is null.
        val benefitCoverageState = oviaWallet?.let {
            // A null fund list gives null ranges, not an empty list. Only enrolled funds become
            // ranges, and a missing used or total becomes 0f.
            val labeledRanges = if (it.funds != null) {
                it.funds.filter { it.isEnrolled }
                    .map { WalletFund ->
                        LabeledRange(
                            label = WalletFund.title,
                            lowerBound = WalletFund.used ?: 0f,
                            upperBound = WalletFund.total ?: 0f
                        )
                    }.toPersistentList()
            } else null
            // True only when at least one fund is not enrolled. A null or empty list gives false.
            val containsInactiveItems = if (!it.funds.isNullOrEmpty()) {
                it.funds.any { !it.isEnrolled }
            } else false

            BenefitCoverageState(
                isNewUser = !it.existingUser,
                labeledRanges = labeledRanges,
                containsInactiveItems = containsInactiveItems,
                attestationUrl = it.attestationArticle
            )
        }
        // Tiles are ordered by ascending sortOrder through ContentTileComparator.
        return BenefitsCard(
            link = this.link,
            partner = this.partner,
            contentTiles = this.contentTiles.sortedWith(ContentTileComparator()),
            customBenefit = this.customBenefit.toUiModel(),
            walletItem = benefitCoverageState
        )
    }
}
