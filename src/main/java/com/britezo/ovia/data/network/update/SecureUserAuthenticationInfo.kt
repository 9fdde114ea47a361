/*
 * Builds an authentication JSON object in a char buffer whose size is computed first, using the
 * same field conditions that decide what gets written. finalCharArrayLength and toCharArrayReader
 * must agree field by field. SecureUpdatableAdapter reads the result and then calls randomizeData
 * on the password and the buffer.
 */
package com.britezo.ovia.data.network.update

import com.britezo.ovia.domain.network.update.SecureUpdatable
import java.io.CharArrayReader
import app.util.fillRandom

class SecureUserAuthenticationInfo(
    private val clientId: String,
    private val clientSecret: String,
    private val email: String,
    private val password: CharArray,
    private val inviteCode: String? = null,
    private val countryCode: String? = null,
    private val selectedExperience: Int? = null
) : SecureUpdatable {
    override var finalCharArrayIndex: Int = 0

    /**
     * This counts the outer braces. It must be declared before finalCharArray, whose initializer
     * reads finalCharArrayLength and would otherwise see 0 here.
     */
    override val extraCharsAdded: Int =
        /* {} */ 2

    override var finalCharArray: CharArray = CharArray(finalCharArrayLength)

    override fun randomizeData() {
        password.fillRandom()
        finalCharArray.fillRandom()
    }

    override val finalCharArrayLength: Int
        get() {
            var result = extraCharsAdded

            // Each quoted string field costs its key, its escaped value and six more characters:
            // two pairs of quotes, a colon and a comma.
            if (clientId.isNotEmpty()) {
                result += "client_id".length + escapedLength(clientId) + 6 /* "":"", */
            }

            if (clientSecret.isNotEmpty()) {
                result += "client_secret".length + escapedLength(clientSecret) + 6 /* "":"", */
            }

            if (email.isNotEmpty()) {
                result += "email".length + escapedLength(email) + 6 /* "":"", */
            }

            if (!inviteCode.isNullOrEmpty()) {
                result += "invite_code".length + escapedLength(inviteCode) + 6 /* "":"", */
            }

            if (!countryCode.isNullOrEmpty()) {
                result += "country_code".length + escapedLength(countryCode) + 6 /* "":"", */
            }

            if (selectedExperience != null) {
                // The number is written without quotes, so it needs only four extra characters.
                // For example, 12 costs 19 + 2 + 4 = 25, which covers the quoted key, the colon,
                // the two digits and the comma.
                result += "selected_experience".length + selectedExperience.toString().length + 4 /* "":, */
            }

            if (password.isNotEmpty()) {
                // The password is the last field and takes no comma, so it adds five extra
                // characters instead of six.
                result += "password".length + escapedLength(password) + 5 /* "":"" */
            }

            return result
        }

    override fun toCharArrayReader(): CharArrayReader {
        finalCharArray[finalCharArrayIndex++] = '{'

        // These skip conditions mirror the length getter exactly. Changing one without the other
        // leaves the buffer either too short or with unused slots.
        if (clientId.isNotEmpty()) {
            finalCharArray.addField("client_id", clientId)
        }

        if (clientSecret.isNotEmpty()) {
            finalCharArray.addField("client_secret", clientSecret)
        }

        if (email.isNotEmpty()) {
            finalCharArray.addField("email", email)
        }

        if (!inviteCode.isNullOrEmpty()) {
            finalCharArray.addField("invite_code", inviteCode)
        }

        if (!countryCode.isNullOrEmpty()) {
            finalCharArray.addField("country_code", countryCode)
        }

        if (selectedExperience != null) {
            finalCharArray.addField("selected_experience", selectedExperience)
        }

        if (password.isNotEmpty()) {
            finalCharArray.addField("password", password, false)
        }

        finalCharArray[finalCharArrayIndex++] = '}'

        return CharArrayReader(finalCharArray)
    }
}
