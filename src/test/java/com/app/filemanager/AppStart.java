/*
 * Runs the launch path end to end under Robolectric. First it installs a primary mounted volume
 * with fixed free and total bytes, then creates SplashActivityV3 from a launcher intent. After the
 * Start tap and a granted storage permission, each activity the current one starts is built from
 * its intent and given time on the main looper. save then records its name and writes a
 * screenshot. The test passes when the last recorded name is DashboardActivity.
 */
package com.app.filemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;

import com.app.filemanager.testing.MediaStoreProvider;
import com.application.firebase.SplashActivityV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The app's start (README): opens the launcher activity as Android's launcher would, taps Start,
 * allows the storage permission as a user would, follows each activity that starts until the
 * dashboard shows, prints them and saves a PNG of each screen under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void startsFromTheLauncherToTheDashboard() throws IOException {
        // Registered before any activity starts, so MediaStore queries made during the start reach
        // the file-backed provider.
        MediaStoreProvider.register();
        // the device's internal storage: 64 GiB, 40 GiB free
        Application app = RuntimeEnvironment.getApplication();
        StorageVolume volume = new StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(),
                "Internal shared storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(volume);
        // 40L << 30 is 40 × 1,073,741,824 = 42,949,672,960 bytes free, and 64L << 30 is
        // 68,719,476,736 bytes in total, both keyed by the volume's UUID.
        shadowOf(app.getSystemService(StorageStatsManager.class))
                .setStorageDeviceFreeAndTotalBytes(UUID.fromString(volume.getUuid()), 40L << 30, 64L << 30);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivityV3.class);
        // setup() takes the activity through creation to a resumed, visible state, so its decor
        // view has a size when save draws it.
        Activity activity = Robolectric.buildActivity(SplashActivityV3.class, launcher).setup().visible().get();
        List<String> path = new ArrayList<>();
        save(activity, path);

        // Advances the main looper's clock by two seconds so that work the splash screen posts
        // with a delay runs before Start is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.layoutStart).performClick();
        // Granting only changes what permission checks report; the result callback is then
        // delivered by hand, with request code 171 and both permissions granted.
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(171, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});

        Intent next;
        // Each call removes one recorded intent and returns it, so an intent is followed only
        // once. Only the newest activity is asked for what it started.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(classOf(next), next).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            save(activity, path);
            // The loop stops at the dashboard even if the dashboard starts more activities. If the
            // chain ends earlier, the assertion below fails on the last recorded name.
            if (activity.getClass().getSimpleName().equals("DashboardActivity")) break;
        }
        System.out.println("Started: " + String.join(" -> ", path));
        assertEquals("DashboardActivity", path.get(path.size() - 1));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The started intent must name its component; for an implicit intent getComponent() is
            // null.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(Activity activity, List<String> path) throws IOException {
        String name = activity.getClass().getSimpleName();
        // The name is added before the file is written, so the file's number is its 1-based place
        // in the path, e.g. 1-SplashActivityV3.png.
        path.add(name);
        View view = activity.getWindow().getDecorView();
        // Under NATIVE graphics mode the draw produces real pixels. At w360dp-h640dp and xhdpi
        // (2×) the screen is 720 × 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the test's working directory; mkdirs does nothing when the
        // folder exists, and a later run overwrites files of the same name.
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, path.size() + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
