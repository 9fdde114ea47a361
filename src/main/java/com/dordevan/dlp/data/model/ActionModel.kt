/*
 * Holds a titled text block with an optional list of links to show.
 */
package com.dordevan.dlp.data.model

import com.dordevan.dlp.data.repository.LabelProvider

class ActionModel(
    val title: LabelProvider,
    val text: LabelProvider,
    val options: List<LinkModel>? = null
)
