/*
 * Robolectric tests that launch MainActivity the way the FireBase activity hands over to it, then
 * check the navigation drawer's favourite rows against folders made under the primary external
 * storage. openFromPush runs the FireBase activity, moves the main looper's clock forward so the
 * start it posts can happen, and builds MainActivity from the captured intent. drawer reads one
 * text view per drawer row through the adapter. The first test opens a favourite, goes one level
 * down and presses back twice to reach the storage root. The second builds MainActivity directly
 * with no folders made.
 */
package com.application.filemanager.folders;

import static com.application.filemanager.folders.StorageFolderBrowserTest.dir;
import static com.application.filemanager.folders.StorageFolderBrowserTest.file;
import static com.application.filemanager.folders.StorageFolderBrowserTest.tap;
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
import java.util.Arrays;

/** MainActivity as the push screen opens it: the primary storage, and the drawer of favourite folders. */
@RunWith(RobolectricTestRunner.class)
public class StorageFavouritesTest {

    private MainActivity openFromPush() {
        FireBase push = Robolectric.buildActivity(FireBase.class).setup().get();
        // Advances the paused main looper by three seconds so the posted start of MainActivity
        // runs; otherwise getNextStartedActivity returns null and getComponent fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = shadowOf(push).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes on every extra FireBase put on it, as a real
        // launch would.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Returns one entry per drawer row: the text of the view with the given id, or null when that
     * row's layout has no such view, as row 0 here. Each row is inflated fresh through getView
     * with no recycled view, so the result does not depend on what the ListView has laid out.
     */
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
        File downloads = dir(root, "Download");
        file(dir(downloads, "docs"), "d.pdf", "x");

        MainActivity activity = openFromPush();
        String[] rootNames = names(activity);
        assertTrue(Arrays.asList(rootNames).containsAll(Arrays.asList("Download", "WhatsApp")));
        assertEquals(root, activity.getLastFolder());

        // Row 0 has no title view. Titles can differ from folder names (Downloads for the Download
        // folder), while subtitles give the path under sdcard.
        assertArrayEquals(new String[]{null, "WhatsApp", "Downloads"}, drawer(activity, R.id.navTitle));
        assertArrayEquals(new String[]{null, "sdcard/WhatsApp", "sdcard/Download"}, drawer(activity, R.id.navSubtitle));
        ListView drawer = activity.findViewById(R.id.nav_drawer_list);

        drawer.performItemClick(null, 2, 2);
        // The new listing only shows after the main looper runs its posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"docs"}, names(activity));
        assertEquals(downloads, activity.getLastFolder());
        tap(activity, "docs");
        assertEquals(new File(downloads, "docs"), activity.getLastFolder());

        // The first back climbs from docs to Download; the second returns to the storage root,
        // whose listing must equal the one seen before leaving it.
        activity.onBackPressed();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(root, activity.getLastFolder());
        assertArrayEquals(rootNames, names(activity));
    }

    @Test
    public void noWhatsAppFolderNoWhatsAppFavourite() {
        // No folder is created here, yet the Downloads row is still expected, while the other
        // favourite is dropped because its folder is missing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{null, "Downloads"}, drawer(activity, R.id.navTitle));
    }
}
