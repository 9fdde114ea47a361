/*
 * Stand-in server (stubs/server): command-line start of the app's REST server replacement on its
 * own. Prints the base URL for the app's server URL setting (JVM property pregnancy.server.url)
 * and the trust store that holds its certificate (javax.net.ssl.trustStore, password
 * "stub-server"), then serves until the process ends. In the same JVM as the app (tests, the
 * README's start command) PregnancyApiServer.startForApp() does all of this.
 *   args: [port] (default 0 = any free port)
 */
package stubserver

fun main(args: Array<String>) {
    val server = PregnancyApiServer.start(args.firstOrNull()?.toIntOrNull() ?: 0)
    val trust = server.trustForThisJvm()
    println("stub server: ${server.url}")
    println("trust store: ${trust.absolutePath}")
    Thread.currentThread().join()
}
