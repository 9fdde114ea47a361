/*
 * Tests SecureUpdatableAdapter writing a SecureUserAuthenticationInfo whose password is a
 * CharArray. send() writes the body, reads it back as a plain Map, and returns the same char
 * array. This lets tests compare the password sent and see that the caller's array was changed
 * after writing.
 */
package com.britezo.ovia.data.network.update

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The sign-up / log-in body: what SecureUpdatableAdapter writes, and that the password is wiped. */
class SecureUserAuthenticationInfoTest {
    private val moshi = Moshi.Builder()
        .add(SecureUserAuthenticationInfo::class.java, SecureUpdatableAdapter())
        .build()

    private fun send(password: String): Pair<Map<*, *>, CharArray> {
        val chars = password.toCharArray()
        val body = moshi.adapter(SecureUserAuthenticationInfo::class.java)
            .toJson(SecureUserAuthenticationInfo("app", "secret", "ann@example.com", chars, selectedExperience = 3))
        return moshi.adapter(Map::class.java).fromJson(body)!! to chars
    }

    @Test
    fun passwordWithSymbolsIsSentAndThenWiped() {
        val (json, chars) = send("Bump-2-Baby!")
        assertEquals("ann@example.com", json["email"])
        assertEquals("Bump-2-Baby!", json["password"])
        // The Map adapter reads every JSON number as a Double, so the experience 3 comes back as
        // 3.0.
        assertEquals(3.0, json["selected_experience"])
        // The array passed in no longer spells the password after writing, so the caller cannot
        // reuse it.
        assertFalse(String(chars) == "Bump-2-Baby!")
    }

    @Test
    fun passwordOfLettersAndDigitsIsSentToo() {
        val (json, _) = send("Passw0rd2024")
        assertEquals("Passw0rd2024", json["password"])
    }

    @Test
    fun passwordWithAQuoteAndABackslashIsSentAsTyped() {
        val (json, _) = send("Bump\"2\\Baby")
        // The quote and the backslash are escaped in the JSON and read back exactly as typed.
        assertEquals("Bump\"2\\Baby", json["password"])
    }
}
