/*
 * Tests how RestError is built. fromUnsuccessfulResponse first reads the error body's "error"
 * object and falls back to the HTTP status when the body is not readable. A null response gives
 * code -1, and the Throwable constructor gives an error that has no response error.
 */
package com.britezo.ovia.data.network

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class RestErrorTest {
    private val json = "application/json".toMediaType()

    @Test
    fun serverErrorBodyWinsOverTheHttpStatus() {
        // The HTTP status is 400, but the body's code 409 and its message are the ones kept.
        val response = Response.error<Any>(400, """{"error":{"code":409,"message":"Email taken"}}""".toResponseBody(json))
        val error = RestError.fromUnsuccessfulResponse(response)
        assertEquals(409, error.code)
        assertEquals("Email taken", error.message)
        assertTrue(error.hasResponseError())
        // With a null argument, the display message is the server's message.
        assertEquals("Email taken", error.getDisplayMessage(null))
    }

    @Test
    fun unreadableErrorBodyFallsBackToTheHttpStatus() {
        // The HTML body cannot be parsed, so the code falls back to the status 401, which
        // isUnauthorized reports.
        val response = Response.error<Any>(401, "<html>nope</html>".toResponseBody(json))
        val error = RestError.fromUnsuccessfulResponse(response)
        assertEquals(401, error.code)
        assertTrue(error.isUnauthorized)
    }

    @Test
    fun missingResponseIsNoResponseError() {
        val error = RestError.fromUnsuccessfulResponse<Any>(null)
        assertEquals(-1, error.code)
        assertNull(error.exception)
        assertFalse(error.hasResponseError())
    }

    @Test
    fun throwableErrorShowsItsMessageWithoutContext() {
        // Retrofit builds this exception's message from "HTTP", the code and the response message
        // that Response.error sets, which gives the expected display text.
        val error = RestError(HttpException(Response.error<Any>(500, "".toResponseBody(json))))
        assertFalse(error.hasResponseError())
        assertEquals("HTTP 500 Response.error()", error.getDisplayMessage(null))
    }
}
