package com.dordevan.community.data.model.ui

/**
 * One audience criterion a question was posted to.
 */
class CriteriaUi(
    val id: Int,
    val text: String,
)
