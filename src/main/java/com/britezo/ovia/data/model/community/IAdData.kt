package com.britezo.ovia.data.model.community

/**
 * An ad slot shown inside a list: the ad unit to load and a key that tells slots apart.
 */
interface IAdData {
    val adUnit: String
    val uniqueId: String
}
