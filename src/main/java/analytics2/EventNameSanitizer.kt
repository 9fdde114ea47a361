/*
 * Turns arbitrary event names into strings of letters, digits and underscores no longer than
 * maxLength, shortening long names with fixed word abbreviations before cutting them.
 */
package analytics2

class EventNameSanitizer {
  private val maxLength: Int

  constructor(maxLength: Int) {
    this.maxLength = maxLength
  }

  fun sanitize(eventName: String): String {
    val sanitizedEventName = eventName.replace("[^A-Za-z0-9_]".toRegex(), "")
    // Uses >=, so a cleaned name exactly maxLength long also goes through abbreviate, which may
    // shorten it further.
    return if (sanitizedEventName.length >= maxLength) {
      abbreviate(sanitizedEventName)
    } else {
      sanitizedEventName
    }
  }

  private fun abbreviate(longEventName: String): String {
    var longEventName = longEventName
    val abbreviations: MutableMap<String, String> =
      LinkedHashMap<String, String>()
    abbreviations.put("ProviderDirectory", "PD")
    abbreviations.put("Provider", "Pvdr")
    abbreviations.put("provider", "pvdr")
    abbreviations.put("Eligibility", "Elgblty")
    abbreviations.put("eligibility", "elgblty")
    abbreviations.put("nativehealth", "ntvhlth")
    abbreviations.put("message", "msg")
    abbreviations.put("Tapped", "Tpd")
    abbreviations.put("Results", "Rslts")
    abbreviations.put("Health", "Hlth")
    abbreviations.put("Category", "Cat")

    for (key in abbreviations.keys) {
      if (longEventName.contains(key)) {
        val abbreviation = abbreviations.get(key)
        if (abbreviation != null) {
          longEventName = longEventName.replace(key, abbreviation)
        }
      }
    }

    // Underscores are removed only when abbreviations were not enough; the hard cut at maxLength
    // is the last resort.
    if (longEventName.length > maxLength) {
      longEventName = longEventName.replace("_", "")
    }

    if (longEventName.length > maxLength) {
      longEventName = longEventName.take(maxLength)
    }

    return longEventName
  }

  fun truncate(value: String?): String {
    if (value == null) {
      return ""
    }
    // Null becomes an empty string, and values are capped at 200 characters regardless of
    // maxLength.
    return if (value.length > 200) value.take(200) else value
  }

  companion object
}
