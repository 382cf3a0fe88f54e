package com.app.filemanager;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The host's side of the app under Robolectric (Robolectric picks this class by its name): the
 * device's storage is mounted and is one folder for the whole run, emptied before each test, so that the app's
 * storage paths stay valid from one test to the next; its public folders (Download, Pictures) and
 * the app's Android/data folder lie in it, as on a device.
 */
public class TestFileManagerApplication extends FileManagerApplication {

    private static Path storage;

    @Override
    public void onCreate() {
        try {
            if (storage == null) storage = Files.createTempDirectory("sdcard");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        empty(storage.toFile());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        super.onCreate();
    }

    private static void empty(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            empty(child);
            child.delete();
        }
    }
}
