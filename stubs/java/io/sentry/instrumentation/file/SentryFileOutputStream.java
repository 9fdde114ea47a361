// Stand-in for the Sentry SDK (crash reports are not sent from this build): file writes are not
// measured, the given stream is used as it is.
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
