package tmpcheck

import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import stubserver.PregnancyApiServer

class TlsPlainCheckTest {
    @Test
    fun getsCountriesPlain() {
        val server = PregnancyApiServer.start()
        server.trustForThisJvm()
        println("providers: " + java.security.Security.getProviders().joinToString { it.name })
        val client = OkHttpClient.Builder().readTimeout(java.time.Duration.ofSeconds(5)).build()
        val response = client.newCall(Request.Builder().url(server.url + "countries_list").build()).execute()
        println(response.body!!.string())
        assertEquals(200, response.code)
        server.stop()
    }
}
