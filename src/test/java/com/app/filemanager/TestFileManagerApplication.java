package com.app.filemanager;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The host's side of the app under Robolectric (Robolectric picks this class by its name): the
 * device's storage is mounted and is one folder for the whole run, emptied before each test, so that the app's
 * storage paths stay valid from one test to the next; its public folders (Download, Pictures) and
 * the app's Android/data folder lie in it, as on a device; and the providers of the manifest are
 * installed before the application starts, as a device does.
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
        installProviders();
        super.onCreate();
    }

    /** As a device does before the application starts: every provider the manifest declares. */
    @SuppressWarnings("unchecked")
    private void installProviders() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
