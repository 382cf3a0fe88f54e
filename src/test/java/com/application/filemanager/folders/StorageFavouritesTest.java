package com.application.filemanager.folders;

import static com.application.filemanager.folders.StorageFolderBrowserTest.dir;
import static com.application.filemanager.folders.StorageFolderBrowserTest.file;
import static com.application.filemanager.folders.StorageFolderBrowserTest.names;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.app.filemanager.R;
import com.application.firebase.FireBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** MainActivity as the push screen opens it: the primary storage, and the drawer of favourite folders. */
@RunWith(RobolectricTestRunner.class)
public class StorageFavouritesTest {

    private MainActivity openFromPush() {
        FireBase push = Robolectric.buildActivity(FireBase.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = shadowOf(push).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String[] drawer(MainActivity activity, int id) {
        ListView list = activity.findViewById(R.id.nav_drawer_list);
        String[] texts = new String[list.getCount()];
        for (int i = 0; i < texts.length; i++) {
            TextView view = list.getAdapter().getView(i, null, list).findViewById(id);
            texts[i] = view == null ? null : view.getText().toString();
        }
        return texts;
    }

    @Test
    public void drawerOpensAFavouriteAndBackReturns() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        dir(root, "WhatsApp");
        File downloads = dir(root, Environment.DIRECTORY_DOWNLOADS);
        file(downloads, "d.pdf", "x");

        MainActivity activity = openFromPush();
        assertArrayEquals(new String[]{"Download", "WhatsApp"}, names(activity));
        assertEquals(root, activity.getLastFolder());

        assertArrayEquals(new String[]{null, "WhatsApp", "Downloads"}, drawer(activity, R.id.navTitle));
        assertArrayEquals(new String[]{null, "sdcard/WhatsApp", "sdcard/Download"}, drawer(activity, R.id.navSubtitle));

        ListView list = activity.findViewById(R.id.nav_drawer_list);
        list.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"d.pdf"}, names(activity));
        assertEquals(downloads, activity.getLastFolder());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(root, activity.getLastFolder());
        assertArrayEquals(new String[]{"Download", "WhatsApp"}, names(activity));
    }

    @Test
    public void noWhatsAppFolderNoWhatsAppFavourite() {
        dir(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{null, "Downloads"}, drawer(activity, R.id.navTitle));
    }
}
