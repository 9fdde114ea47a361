package com.dordevan.ralrimex.remote

import com.squareup.moshi.JsonClass

/** The body that changes the vote on one name of the user's list (a VoteType value). */
@JsonClass(generateAdapter = true)
data class BabyNameVoteUpdate(val vote: String)
