/*
 * Holds one nullable image string, read from the JSON key image, defaulting to empty.
 */
package com.dordevan.health.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
public class ProfileImage(
  public val image: String? = "",
)
