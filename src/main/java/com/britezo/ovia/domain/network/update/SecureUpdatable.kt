package com.britezo.ovia.domain.network.update

import java.io.CharArrayReader

/**
 * Implementations build JSON by hand in finalCharArray. Each addField call writes at
 * finalCharArrayIndex and leaves the index just past what it wrote.
 */
interface SecureUpdatable {

    var finalCharArray: CharArray
    var finalCharArrayIndex: Int
    val finalCharArrayLength: Int
    val extraCharsAdded: Int

    fun toCharArrayReader(): CharArrayReader
    fun randomizeData()

    /**
     * Writes "key":"value" with an optional trailing comma, a backslash before each quote or
     * backslash of the value. The array must have room for key length + escapedLength(value) +
     * EXTRA_FIELD_CHARS (EXTRA_FIELD_CHARS_NO_COMMA without the comma), or an
     * ArrayIndexOutOfBoundsException is thrown. For key "id" and value "ab" that is 2 + 2 + 6 = 10
     * chars.
     */
    fun CharArray.addField(
        key: String,
        value: CharArray,
        appendComma: Boolean = true
    ) {
        this[finalCharArrayIndex++] = DOUBLE_QUOTE
        // toCharArray copies into this array but does not move the index, so the next line
        // advances it by the key length.
        key.toCharArray(this, destinationOffset = finalCharArrayIndex, startIndex = 0, endIndex = key.length)
        finalCharArrayIndex += key.length
        this[finalCharArrayIndex++] = DOUBLE_QUOTE
        this[finalCharArrayIndex++] = COLON
        this[finalCharArrayIndex++] = DOUBLE_QUOTE
        value.forEach { char ->
            if (char == DOUBLE_QUOTE || char == BACKSLASH) this[finalCharArrayIndex++] = BACKSLASH
            this[finalCharArrayIndex++] = char
        }
        this[finalCharArrayIndex++] = DOUBLE_QUOTE
        if (appendComma) {
            this[finalCharArrayIndex++] = COMMA
        }
    }

    fun CharArray.addField(
        key: String,
        value: String,
        appendComma: Boolean = true
    ) {
        this[finalCharArrayIndex++] = DOUBLE_QUOTE
        key.toCharArray(this, destinationOffset = finalCharArrayIndex, startIndex = 0, endIndex = key.length)
        finalCharArrayIndex += key.length
        this[finalCharArrayIndex++] = DOUBLE_QUOTE
        this[finalCharArrayIndex++] = COLON
        this[finalCharArrayIndex++] = DOUBLE_QUOTE
        value.forEach { char ->
            if (char == DOUBLE_QUOTE || char == BACKSLASH) this[finalCharArrayIndex++] = BACKSLASH
            this[finalCharArrayIndex++] = char
        }
        this[finalCharArrayIndex++] = DOUBLE_QUOTE
        if (appendComma) {
            this[finalCharArrayIndex++] = COMMA
        }
    }

    /** The length of a value as addField writes it: one more for each quote or backslash. */
    fun escapedLength(value: CharArray): Int = value.size + value.count { it == DOUBLE_QUOTE || it == BACKSLASH }

    fun escapedLength(value: String): Int = value.length + value.count { it == DOUBLE_QUOTE || it == BACKSLASH }

    /**
     * Int values are written without quotes. Key "n" with value -12 writes "n":-12, which is 1 + 3
     * + EXTRA_FIELD_CHARS_INT = 8 chars.
     */
    fun CharArray.addField(
        key: String,
        value: Int,
        appendComma: Boolean = true
    ) {
        this[finalCharArrayIndex++] = DOUBLE_QUOTE
        key.toCharArray(this, destinationOffset = finalCharArrayIndex, startIndex = 0, endIndex = key.length)
        finalCharArrayIndex += key.length
        this[finalCharArrayIndex++] = DOUBLE_QUOTE
        this[finalCharArrayIndex++] = COLON
        value.toString().let { stringRepresentation ->
            stringRepresentation.toCharArray(
                this,
                destinationOffset = finalCharArrayIndex,
                startIndex = 0,
                endIndex = stringRepresentation.length
            )
        }
        // The minus sign counts in this length, matching the chars copied above.
        finalCharArrayIndex += value.toString().length
        if (appendComma) {
            this[finalCharArrayIndex++] = COMMA
        }
    }

    companion object {
        // Extra chars written around each field's key and value:
        const val EXTRA_FIELD_CHARS: Int = 6 // Key quotes, colon, value quotes, comma
        const val EXTRA_FIELD_CHARS_INT: Int = 4 // Key quotes, colon, comma
        const val EXTRA_FIELD_CHARS_NO_COMMA: Int = 5 // Key quotes, colon, value quotes
        const val OPEN_BRACE: Char = '{'
        const val CLOSE_BRACE: Char = '}'
        const val DOUBLE_QUOTE: Char = '\"'
        const val BACKSLASH: Char = '\\'
        const val COLON: Char = ':'
        const val COMMA: Char = ','
    }
}
