/*
 * Holds an image string and its alt text, both empty by default.
 */
package app.wallet

public class AltImage(
    val image: String = "",
    val altText: String = ""
)
