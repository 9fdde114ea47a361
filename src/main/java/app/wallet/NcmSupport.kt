/*
 * Holds one support program's name, description and link.
 */
package app.wallet

public class NcmSupport(
    val programName: String,
    val programDescription: String,
    val link: String
) {
    /**
     * True only when all three strings are empty.
     */
    public fun isEmpty(): Boolean = programName.isEmpty() && programDescription.isEmpty() && link.isEmpty()
}
