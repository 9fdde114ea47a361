/*
 * Groups a benefits card's link, partner, content tiles and custom program with a coverage state
 * that may be null.
 */
package app.wallet

import com.dordevan.wallet.model.BenefitCoverageState

public class BenefitsCard(
    val link: String,
    val partner: String,
    val contentTiles: List<Any>,
    val customBenefit: BenefitProgram,
    val walletItem: BenefitCoverageState?
)
