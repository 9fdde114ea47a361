package app.validation

/**
 * A rule that a text input must pass. Written for this build: the first commit names the interface
 * (validators, ValidatedTextInputLayout, InputDialogFragment, DialogLauncher) but does not hold it.
 * Its callers take it untyped, so it checks the text of a field.
 */
interface InputValidator {
    /** Message shown when [validate] fails. */
    val errorMessage: String

    /** Message shown instead of [errorMessage] when set. */
    val hint: String?
        get() = null

    fun validate(value: String?): Boolean
}
