package com.britezo.ovia.model

/**
 * One slide of the welcome screen: its picture or animation, its title and its text. The text is
 * also what a screen reader reads for the picture unless a description is given.
 */
class WelcomeSlideModel(
    val slideType: SlideType,
    val slideTitle: String,
    val slideText: CharSequence,
    val imageDescription: CharSequence = slideText,
) {
    val title: CharSequence
        get() = slideTitle
}
