package com.dordevan.helpshiftwrapper

import java.time.LocalDate
import java.time.ZoneOffset

class HelpshiftExtraData(
  private val customMetadata: Map<String, Any?>,
  private val tags: Array<String>?,
  private val customIssueFields: Map<String, Any?>,
  private val filter: Map<String, Any?>?,
) {

  private fun buildCustomIssueFields() = buildMap {
    customIssueFields.forEach { (t, value) ->
      put(t, buildMap {
        when (value) {
          is MultilineString -> {
            put("type", "multiline")
            put("value", value.value)
          }

          is String -> {
            put("type", "singleline")
            put("value", value)
          }

          is Number -> {
            put("type", "number")
            put("value", value.toString())
          }

          is Boolean -> {
            put("type", "boolean")
            put("value", value.toString())
          }

          is LocalDate -> {
            put("type", "date")
            put("value", value.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli())
          }
        }
      })
    }
  }

  fun toMap() = buildMap {
    put("cifs", buildCustomIssueFields())
    put("customMetadata", customMetadata)
    tags?.let { put("tags", it) }
    filter?.let { put("filter", it) }
  }
}
