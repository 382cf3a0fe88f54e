package com.application;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.app.filemanager.testing.MediaStoreProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/** Files, host providers and waits shared by the folder-screen, recent-panel and viewer tests. */
public class FoldersTesting {

    /** The host's MediaStore. */
    public static void providers() {
        MediaStoreProvider.register();
    }

    /** A file under the storage, modified the given milliseconds ago. */
    public static File file(String path, long age) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.getBytes());
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    /** Lets the app's background threads end and the main looper run what they post, layouts too. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }
}
