/*
 * Base for checks on a page state; validate returns an error message, or null when the state
 * passes.
 */
package app.logpage

abstract class ValidationRule(val errorMessage: String) {
    abstract fun validate(state: BaseLogState): String?
}
