/*
 * Pairs a display label with the URL it points to.
 */
package com.dordevan.dlp.data.model

import com.dordevan.dlp.data.repository.LabelProvider

class LinkModel(
    val text: LabelProvider,
    val url: String
) {
}
