/*
 * Holds one medication's details; name and reminders can be read from anywhere but reassigned only
 * inside this class.
 */
package app.medication

class MedicationDetails(
    name: String,
    val detailsText: String,
    val frequency: Int,
    val timestamp: Long,
    val quantity: Int?,
    reminders: MutableList<*>? = null,
    val isActive: Boolean,
    val medicationCategory: String = ""
) {
    var reminders: MutableList<*>? = reminders
        private set

    var name: String = name
        private set
}
