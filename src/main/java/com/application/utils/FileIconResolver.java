/*
 * Caches one icon bitmap per MIME type, limited to 5 MiB of total bitmap bytes, so files of the
 * same type share one bitmap. Files whose MIME type is null get a single generic icon instead.
 * That icon is decoded on first use and kept outside the cache.
 */
package com.application.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.app.filemanager.R;

import java.io.File;

public class FileIconResolver extends LruCache<String, Bitmap> {
    public static final int CACHE_SIZE = 5 * 1024 * 1024;

    final Context context;
    Bitmap nullIcon = null;

    public FileIconResolver(final Context context) {
        super(CACHE_SIZE);
        this.context = context;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    public Bitmap getFileIcon(final File f) {
        final String mime = FileUtils.getFileMimeType(f);

        if (mime == null) return getNullIcon();

        // On a miss the icon is built from this file. The put below also runs on a hit, which
        // marks the entry as most recently used.
        Bitmap ret = super.get(mime);

        if (ret == null) {
            ret = FileUtils.createFileIcon(f, context, false);
        }

        put(mime, ret);

        return ret;
    }

    public Bitmap getNullIcon() {
        if (nullIcon == null) {
            nullIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_file);
        }

        return nullIcon;
    }
}
