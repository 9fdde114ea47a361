/*
 * Builds cache keys for File data from the file path, optionally appending its last-modified time
 * so that an edited file gets a new key.
 */
package app.cache.key;

import coil.request.Options;

import java.io.File;

public final class FileCacheKeyer implements CacheKeyer {
    private final boolean useModifiedTime;

    public FileCacheKeyer(boolean useModifiedTime) {
        this.useModifiedTime = useModifiedTime;
    }

    @Override
    public String key(Object data, Options options) {
        // Data that is not a File fails this cast with a ClassCastException.
        File file = (File) data;
        return buildKey(file, options);
    }

    /**
     * Example: path /a/b.png last modified at 1000 gives "/a/b.png:1000" when useModifiedTime is
     * set, else "/a/b.png".
     */
    public String buildKey(File file, Options options) {
        return useModifiedTime
                ? file.getPath() + ":" + file.lastModified()
                : file.getPath();
    }
}
