/*
 * ErrorUtils.createRestErrorInfo picks the message shown for a RestError: the server's own text
 * for the 500, and the general one from NetworkUtils for the 204.
 */
package com.britezo.ovia.utils.error

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.data.network.RestError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorUtilsTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aServerErrorShowsTheServersMessage() {
        val info = ErrorUtils.createRestErrorInfo(context, RestError(500, "Server is down"))
        assertEquals("Server is down", info.message)
    }

    @Test
    fun anEmptyResponseShowsTheGeneralMessageInsteadOfTheServers() {
        val info = ErrorUtils.createRestErrorInfo(context, RestError(204, "No Content"))
        // The expected text comes from the same NetworkUtils call on the same context, so the test
        // holds whatever that message reads.
        assertEquals(NetworkUtils.getGeneralizedErrorMessage(context), info.message)
    }
}
