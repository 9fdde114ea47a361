/*
 * Care team section data: an enabled flag, two links, NcmSupport details and a persistent list of
 * content tiles.
 */
package app.wallet

import kotlinx.collections.immutable.PersistentList

public class CareTeam(
    val enabled: Boolean,
    val servicesLink: String,
    val inboxLink: String,
    val ncmSupport: NcmSupport,
    val contentTiles: PersistentList<Any>
)
