package com.application.whatsCleanner;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.io.File;

public class Utility {

    /** Removes the file's row from MediaStore, so galleries stop showing it. */
    public static boolean deleteFileFromMediaStore(ContentResolver resolver, File file) {
        return resolver.delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}) > 0;
    }
}
