/*
 * Stand-in for Sentry's file I/O instrumentation (crash-report SDK, not part of this build): the
 * factory hands back the stream it is given, so files are written as usual without tracing.
 */
package io.sentry.instrumentation.file;

import java.io.File;
import java.io.FileOutputStream;

public final class SentryFileOutputStream {
    private SentryFileOutputStream() {
    }

    public static final class Factory {
        private Factory() {
        }

        public static FileOutputStream create(FileOutputStream delegate, File file) {
            return delegate;
        }
    }
}
