/*
 * Stand-in server (stubs/server): the TLS side of the app's REST server replacement.
 * The app's OkHttpClient (OviaNetworkCommonModule.provideOkHttpClient) speaks TLS 1.2 only and
 * refuses cleartext, so the loopback server speaks HTTPS too. This makes a fresh self-signed
 * certificate for "localhost" with the JDK's keytool (no extra library), and the trust store the
 * app's client needs to accept it (javax.net.ssl.trustStore, read by the platform trust manager).
 */
package stubserver

import java.io.File
import java.io.FileInputStream
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class SelfSignedTls private constructor(val keyStoreFile: File, private val password: CharArray) {

    /** The server side: an SSLContext holding the key of the certificate. */
    fun serverContext(): SSLContext {
        val keyStore = load()
        // The JVM's first TLS provider: SunJSSE on a plain JVM, Conscrypt inside Robolectric (which
        // puts Conscrypt first, and SunJSSE then fails on its EC parameters).
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keyStore, password)
        return SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
    }

    /**
     * Points the JVM's default trust store at a store that holds this certificate only, so the
     * app's client (which uses the platform trust manager) accepts the loopback server and nothing
     * else. Returns the trust store path.
     */
    fun trustForThisJvm(): File {
        val trustFile = File(keyStoreFile.parentFile, "trust.p12")
        if (!trustFile.exists()) {
            val keyStore = load()
            val trust = KeyStore.getInstance("PKCS12").apply { load(null, null) }
            trust.setCertificateEntry(ALIAS, keyStore.getCertificate(ALIAS))
            trustFile.outputStream().use { trust.store(it, password) }
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.absolutePath)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        System.setProperty("javax.net.ssl.trustStorePassword", String(password))
        return trustFile
    }

    private fun load(): KeyStore = KeyStore.getInstance("PKCS12").apply {
        FileInputStream(keyStoreFile).use { load(it, password) }
    }

    companion object {
        private const val ALIAS = "localhost"

        /** Makes (or reuses) the key store in dir. */
        @JvmStatic
        fun inDirectory(dir: File): SelfSignedTls {
            dir.mkdirs()
            val password = "stub-server".toCharArray()
            val file = File(dir, "server.p12")
            if (!file.exists()) {
                val keytool = File(System.getProperty("java.home"), "bin/keytool").absolutePath
                val process = ProcessBuilder(
                    keytool, "-genkeypair", "-alias", ALIAS,
                    "-keyalg", "EC", "-groupname", "secp256r1", "-sigalg", "SHA256withECDSA",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                    "-validity", "30", "-storetype", "PKCS12",
                    "-keystore", file.absolutePath,
                    "-storepass", String(password), "-keypass", String(password)
                ).redirectErrorStream(true).start()
                val output = process.inputStream.bufferedReader().readText()
                check(process.waitFor(60, TimeUnit.SECONDS) && process.exitValue() == 0 && file.exists()) {
                    "keytool failed: $output"
                }
            }
            return SelfSignedTls(file, password)
        }
    }
}
