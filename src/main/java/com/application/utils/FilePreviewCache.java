/*
 * LRU cache of preview bitmaps keyed by File and measured in bitmap bytes, with a 24 MiB default
 * budget. The int constructor sets a different budget.
 */
package com.application.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

public class FilePreviewCache extends LruCache<File, Bitmap> {
    public static final int DEFAULT_CACHE_SZE = 24 * 1024 * 1024;

    public FilePreviewCache() {
        this(DEFAULT_CACHE_SZE);
    }

    public FilePreviewCache(final int cacheSize) {
        super(cacheSize);
    }

    @Override
    protected int sizeOf(File key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
