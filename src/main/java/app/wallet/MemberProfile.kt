package app.wallet

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Represents the profile of a member.
 *
 * @property firstName The first name of the member.
 * @property enrollmentDate The date the member enrolled.
 * @property partnerLogo The logo of the partner associated with the member.
 */
public class MemberProfile(
    public val firstName: String,
    public val enrollmentDate: String,
    image: String,
    public val partnerLogo: AltImage
) {
    /**
     * Snapshot state, so composables that read it recompose on change. Every profile starts
     * unenrolled.
     */
    private var enrolledState by mutableStateOf(false)

    public var isEnrolled: Boolean
        set(value) {
            enrolledState = value
        }
        get() = enrolledState


    /**
     * Seeded from the constructor's image, which is not kept as a property of its own.
     */
    private var imageUrlState by mutableStateOf(image)

    public var imageUrl: String
        set(value) {
            imageUrlState = value
        }
        get() = imageUrlState
}
