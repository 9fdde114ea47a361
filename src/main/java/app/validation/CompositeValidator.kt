package app.validation

/**
 * Passes a value that every one of [validators] passes; its message is the one of the first that
 * failed on the last value checked. Written for the build: DialogLauncher runs a number entry's
 * rules together through it.
 */
class CompositeValidator(private val validators: List<InputValidator>) : InputValidator {
    private var failed: InputValidator? = null

    override val errorMessage: String
        get() = failed?.errorMessage.orEmpty()

    override val hint: String?
        get() = failed?.hint

    override fun validate(value: String?): Boolean {
        failed = validators.firstOrNull { !it.validate(value) }
        return failed == null
    }
}
