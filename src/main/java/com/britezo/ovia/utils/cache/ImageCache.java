package com.britezo.ovia.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps kept by key in memory and in a folder of the app's cache directory, so a thumbnail
 * outlives the list that showed it.
 */
public class ImageCache {

    /** Where a cache keeps its files and how much memory it may hold. */
    public static class ImageCacheParams {
        final File diskCacheDir;
        final int memCacheSizeKb;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
            memCacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        }
    }

    private final File directory;
    private final LruCache<String, Bitmap> memoryCache;

    public ImageCache(ImageCacheParams params) {
        directory = params.diskCacheDir;
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        memoryCache.put(key, bitmap);
        if (!directory.exists() && !directory.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(key));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException ignored) {
            // the bitmap stays in memory only
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The bitmap kept under key, from memory or else from disk; null when there is none. */
    public Bitmap getBitmap(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap == null) {
            File file = fileOf(key);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    /** Forgets the bitmaps in memory and deletes those on disk. */
    public void clearCache() {
        memoryCache.evictAll();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Forgets the bitmaps in memory; those on disk stay for the next list. */
    public void close() {
        memoryCache.evictAll();
    }

    private File fileOf(String key) {
        return new File(directory, Integer.toHexString(key.hashCode()));
    }
}
