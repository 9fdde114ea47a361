package host

/**
 * The view that shows a log state's current value; the state tells it when the value changes.
 * (Written for the build: BaseLogState holds one and TimePeriodState calls onValueChanged.)
 */
fun interface ValueHost {
    fun onValueChanged(value: String)
}
