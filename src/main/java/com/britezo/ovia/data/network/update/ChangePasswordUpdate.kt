/*
 * Writes an old and a new password as JSON into a char buffer that is sized up front, then exposes
 * the buffer as a reader. SecureUpdatableAdapter reads that reader and then calls randomizeData on
 * the two passwords and the buffer.
 */
package com.britezo.ovia.data.network.update

import com.britezo.ovia.domain.network.update.SecureUpdatable
import java.io.CharArrayReader
import app.util.fillRandom

class ChangePasswordUpdate(
    private val oldPassword: CharArray,
    private val newPassword: CharArray
) : SecureUpdatable {
    override var finalCharArrayIndex: Int = 0

    /**
     * This must stay declared before finalCharArray: properties initialize in order, and the size
     * that finalCharArray reads through finalCharArrayLength would otherwise see 0 here.
     */
    override val extraCharsAdded: Int = 7

    override var finalCharArray: CharArray = CharArray(finalCharArrayLength)

    override fun randomizeData() {
        oldPassword.fillRandom()
        newPassword.fillRandom()
        finalCharArray.fillRandom()
    }

    // Fixed JSON syntax and key characters around the two passwords
    override val finalCharArrayLength: Int
        get() = extraCharsAdded + 7 + escapedLength(oldPassword) + 9 + escapedLength(newPassword) + 5

    override fun toCharArrayReader(): CharArrayReader {
        // Writes an outer object with one four-character key that wraps an inner object holding
        // both fields. The index only moves forward, so one call per instance fills the buffer.
        finalCharArray[finalCharArrayIndex++] = '{'

        finalCharArray[finalCharArrayIndex++] = '"'
        "1150".toCharArray(finalCharArray, finalCharArrayIndex, 0, 4)
        finalCharArrayIndex += 4
        finalCharArray[finalCharArrayIndex++] = '"'

        finalCharArray[finalCharArrayIndex++] = ':'

        finalCharArray[finalCharArrayIndex++] = '{'

        finalCharArray.addField("old", oldPassword)
        finalCharArray.addField("new", newPassword, false)

        finalCharArray[finalCharArrayIndex++] = '}'

        finalCharArray[finalCharArrayIndex++] = '}'

        return CharArrayReader(finalCharArray)
    }
}
