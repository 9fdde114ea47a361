package http.headers

import okhttp3.Headers
import y9.f_2

internal class HeadersReader(private val source: f_2) {
    /**
     * One budget covers every line this reader reads: 256 * 1024 = 262144 bytes.
     */
    private var remainingBytes = headersContentLength.toLong()

    /**
     * Reads header lines from [source] up to the first empty line and returns them.
     */
    fun readHeaders(): Headers {
        val result = Headers.Builder()
        while (true) {
            val line = readLine()
            // An empty line ends the header block and is not added.
            if (line.isEmpty()) break
            result.d(line)
        }
        return result.g()
    }

    fun readLine(): String {
        val line = source.H(remainingBytes)
        // Each line's length is deducted, so later lines get only what remains of the budget.
        remainingBytes -= line.length.toLong()
        return line
    }

    companion object {
        private const val headersContentLength = 256 * 1024 /* bytes */
    }
}
