/*
 * Describes one benefit program by its name, description, image and link.
 */
package app.wallet

public class BenefitProgram(
    val programName: String,
    val programDescription: String,
    val image: String,
    val link: String
)
