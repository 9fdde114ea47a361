package app.tracking

/** The colours the branding gives server-made elements (ARGB). */
enum class TextStyle(val color: Int) {
    ACCENT(0xFF6A1B9A.toInt()),
    INVISIBLE(0x00000000),
    TITLE_BLACK(0xFF212121.toInt()),
    SUBTITLE_BLACK(0xFF757575.toInt()),
    ICON(0xFF616161.toInt()),
}
