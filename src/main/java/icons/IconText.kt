package icons

/**
 * Turns a raw icon code from the server ("\ue901", "ue901", "U+E901") into the icon-font
 * character it encodes: the last four characters are read as hex. A null gives "", and codes of
 * four characters or fewer come back unchanged (as SpanUtils.lastUnicodeChar does).
 * (Written for the build: called by SectionRowItem.)
 */
fun String?.toIcon(): String {
    val s = this ?: return ""
    return if (s.length > 4) s.substring(s.length - 4).toInt(16).toChar().toString() else s
}
