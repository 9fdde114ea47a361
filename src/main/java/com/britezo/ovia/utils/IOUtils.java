package com.britezo.ovia.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /**
     * Copies an input stream to an output stream
     *
     * @param inputString  input stream
     * @param outputString output stream
     * @return the number of bytes copied, or -1 if it exceeds Integer.MAX_VALUE
     * @throws IOException if an error occurs
     */
    public static int copyStream(InputStream inputString, OutputStream outputString)
            throws IOException {
        long count = copyStreamLong(inputString, outputString);
        // A count above Integer.MAX_VALUE returns -1 instead of wrapping negative; the bytes are
        // still fully copied.
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    /**
     * Copies an input stream to an output stream
     *
     * @param inputString  input stream
     * @param outputString output stream
     * @return the number of bytes copied
     * @throws IOException if an error occurs
     */
    public static long copyStreamLong(InputStream inputString, OutputStream outputString)
            throws IOException {
        // Save the offset count (i.e. the number of bytes copied)
        long offset = 0;

        // Copies in 4096-byte chunks. Neither stream is closed or flushed here; the caller owns
        // both.
        byte[] buffer = new byte[4096];
        int n;
        // read may return fewer bytes than the buffer holds, so only n bytes are written. The loop
        // blocks until end of stream.
        while ((n = inputString.read(buffer)) != -1) {
            outputString.write(buffer, 0, n);
            offset += n;
        }

        return offset;
    }
}
