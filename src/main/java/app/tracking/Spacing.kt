package app.tracking

/** The margins the branding gives server-made elements, in dp. */
enum class Spacing(val dp: Int) {
    MARGIN_LEFT(16),
    MARGIN_HORIZONTAL_TEXT(24),
    MARGIN_HORIZONTAL_HEADLINE(16),
    MARGIN_LEFT_CENTERED_HEADLINE(24),
    MARGIN_LEFT_CENTERED_TEXT(8),
    MARGIN_RIGHT_CELL(16),
    MARGIN_RIGHT_CENTERED_CELL(24),
}
