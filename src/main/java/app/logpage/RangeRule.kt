/*
 * Returns errorMessage for a NumbersMapState holding at least one entry but fewer than upperLimit,
 * and null for any other state.
 */
package app.logpage

class RangeRule(
        private val upperLimit: Int,
        errorMessage: String
) : ValidationRule(errorMessage) {

    override fun validate(state: BaseLogState): String? {
        return when {
            // With upperLimit 3, sizes 1 and 2 fail, while 0 and any size of 3 or more pass.
            state is NumbersMapState && state.size in 1 until upperLimit -> errorMessage
            else -> null
        }
    }
}
