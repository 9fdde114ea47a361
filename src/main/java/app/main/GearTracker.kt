package app.main

/**
 * Holds the listener (the application) that gear usage updates are reported to.
 */
class GearTracker(val listener: Listener) {

    interface Listener {
        /** One stretch of gear use: its length and whether it fell in prime time. */
        fun reportGearUpdate(updatedMillis: Long, isPrimeTime: Boolean)
    }

    fun report(updatedMillis: Long, isPrimeTime: Boolean) =
        listener.reportGearUpdate(updatedMillis, isPrimeTime)
}
