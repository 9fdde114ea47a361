/*
 * Tests PropertyUpdateStatusAdapter, registered only for PropertiesStatus. It reads an update
 * answer keyed "ok" or "fail" whose object maps property ids to messages.
 */
package com.britezo.ovia.data.network

import com.britezo.ovia.domain.model.PropertiesStatus
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PropertyUpdateStatusAdapterTest {
    private val adapter = Moshi.Builder().add(PropertiesStatus::class.java, PropertyUpdateStatusAdapter()).build()
        .adapter(PropertiesStatus::class.java)

    @Test
    fun okStatusIsASuccessForItsProperty() {
        val status = adapter.fromJson("""{"ok":{"1150":"Password changed"}}""")!!
        assertTrue(status.isSuccess)
        // contains takes the id as an Int, although the JSON key is a string.
        assertTrue(status.contains(1150))
        // On success, the message still comes through errorMessage.
        assertEquals("Password changed", status.errorMessage)
    }

    @Test
    fun failStatusCarriesTheFirstMessageAndEveryError() {
        val status = adapter.fromJson("""{"fail":{"1150":"Wrong password","1151":"Too short"}}""")!!
        assertFalse(status.isSuccess())
        // errorMessage is the first message in JSON order, and the other messages are looked up by
        // their id string.
        assertEquals("Wrong password", status.errorMessage)
        assertEquals("Too short", status.getExtraInfo("1151"))
    }
}
