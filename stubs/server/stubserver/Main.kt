/*
 * Stand-in server (stubs/server): command-line start of the app's REST server replacement, for
 * the README's start command. Prints the base URL to put into the app's server URL setting and
 * the trust store that holds its certificate, then serves until the process ends.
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
