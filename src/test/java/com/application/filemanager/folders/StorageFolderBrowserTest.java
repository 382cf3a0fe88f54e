/*
 * Robolectric tests for browsing folders in FolderActivity and for pasting the clipboard's
 * contents into the folder it shows, using files made under the primary external storage. Static
 * helpers, also used by StorageFavouritesTest, build the tree on disk and read or click the list
 * inside the R.id.fragment container by file name rather than by position. setUp makes AsyncTask
 * work run inline, so listings are ready as soon as setup returns. tearDown resets the static
 * MainActivity.showHidden flag that one test turns on.
 */
package com.application.filemanager.folders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.app.filemanager.R;
import com.application.filemanager.clipboard.Clipboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

/** The folder browser (FolderActivity / FolderFragment) and the paste of what the clipboard holds. */
@RunWith(RobolectricTestRunner.class)
public class StorageFolderBrowserTest {

    private File root;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        // Runs every AsyncTask on the calling thread, so background loads finish before the next
        // statement reads the list.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // showHidden is static and outlives the activity; left true, it would make later tests in
        // the same process list dot-files.
        MainActivity.showHidden = false;
    }

    static File dir(File parent, String name) {
        File dir = new File(parent, name);
        // mkdirs also creates missing parents, and its false result for an existing folder is
        // ignored, so making the same path twice is harmless.
        dir.mkdirs();
        return dir;
    }

    static File file(File parent, String name, String text) throws IOException {
        File file = new File(parent, name);
        // Overwrites any existing file, writing the text in the platform default charset.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file;
    }

    /** The folder browser's list inside the activity's R.id.fragment container. */
    static ListView list(Activity activity) {
        return activity.findViewById(R.id.fragment).findViewById(R.id.listView);
    }

    static String[] names(Activity activity) {
        ListView list = list(activity);
        String[] names = new String[list.getCount()];
        // Each list item is the File itself, so names come from the adapter data in display order.
        for (int i = 0; i < names.length; i++) names[i] = ((File) list.getItemAtPosition(i)).getName();
        return names;
    }

    static int row(Activity activity, String name) {
        String[] names = names(activity);
        for (int i = 0; i < names.length; i++) if (names[i].equals(name)) return i;
        // Fails with the missing name rather than returning -1, which would make callers read or
        // click a wrong row.
        throw new AssertionError(name + " not listed");
    }

    static String details(Activity activity, String name) {
        ListView list = list(activity);
        // Inflates the row afresh to read its details line, e.g. "2 items | ..." for a folder
        // holding two entries or "Size: 3.00 Bytes" for a 3-byte file.
        return ((TextView) list.getAdapter().getView(row(activity, name), null, list).findViewById(R.id.tvFileDetails)).getText().toString();
    }

    static void tap(Activity activity, String name) {
        ListView list = list(activity);
        int i = row(activity, name);
        // Passes a freshly inflated row as the clicked view, with the row index as both position
        // and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private FolderActivity open(File dir) {
        // The folder to show travels as an absolute path in the directory extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class).putExtra("directory", dir.getAbsolutePath());
        return Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
    }

    private void paste(FolderActivity activity) {
        // Clicks the paste menu item, then drains the main looper so the list shows the pasted
        // entries.
        shadowOf(activity).clickMenuItem(R.id.menu_paste);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browsesDownOpensAFileAndGoesBackUp() throws IOException {
        File base = dir(root, "base");
        File music = dir(base, "Music");
        file(music, "song.mp3", "abc");
        dir(music, "Live");
        file(base, "a.txt", "x");

        FolderActivity activity = open(base);
        assertArrayEquals(new String[]{"Music", "a.txt"}, names(activity));
        // Music holds one file and one folder, counted as 2 items; the text after the separator is
        // not checked.
        assertTrue(details(activity, "Music").startsWith("2 items | "));

        tap(activity, "Music");
        assertArrayEquals(new String[]{"Live", "song.mp3"}, names(activity));
        // Live has no entries, so its details read Empty folder instead of a count.
        assertEquals("Empty folder", details(activity, "Live"));
        assertEquals("Size: 3.00 Bytes", details(activity, "song.mp3"));

        tap(activity, "song.mp3");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The .mp3 extension maps to audio/mpeg on the view intent.
        assertEquals("audio/mpeg", view.getType());

        // The first back climbs from Music to base inside the same activity; only the second, at
        // the folder it was opened with, finishes it.
        activity.onBackPressed();
        assertArrayEquals(new String[]{"Music", "a.txt"}, names(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hiddenFilesShowOnlyWithTheFlag() throws IOException {
        File base = dir(root, "base");
        File hidden = dir(base, ".secret");
        file(hidden, "x", "x");
        file(hidden, ".y", "y");
        file(base, "seen.txt", "x");

        // Without the flag, the dot-folder is left out of the listing entirely.
        assertArrayEquals(new String[]{"seen.txt"}, names(open(base)));

        MainActivity.showHidden = true;
        FolderActivity activity = open(base);
        assertArrayEquals(new String[]{".secret", "seen.txt"}, names(activity));
        // With the flag on, the count inside .secret includes the dot-file .y, giving 2 items.
        assertTrue(details(activity, ".secret").startsWith("2 items | "));
    }

    @Test
    public void pasteAfterCopyKeepsTheSourceAndTheClipboard() throws IOException {
        File source = file(dir(root, "src"), "a.txt", "hello");
        dir(root, "dst");
        // Puts the source on the clipboard singleton, marked as a copy, before any activity opens.
        Clipboard.getInstance(RuntimeEnvironment.getApplication()).addFiles(Collections.singleton(source), Clipboard.FileAction.Copy);

        FolderActivity activity = open(root);
        tap(activity, "dst");
        paste(activity);
        assertArrayEquals(new String[]{"a.txt"}, names(activity));
        assertEquals("hello", new String(Files.readAllBytes(new File(root, "dst/a.txt").toPath())));
        // A copy leaves the original in place.
        assertTrue(source.exists());

        // After going back to root, a second paste still finds the file on the clipboard, so
        // another copy appears at root.
        activity.onBackPressed();
        paste(activity);
        assertTrue(new File(root, "a.txt").exists());
    }

    @Test
    public void pasteAfterCutMovesAFolderAndEmptiesTheClipboard() throws IOException {
        File folder = dir(dir(root, "src"), "sub");
        file(folder, "c.txt", "c");
        dir(root, "dst");
        // Marked as Cut, the whole folder with its contents is moved rather than copied.
        Clipboard.getInstance(RuntimeEnvironment.getApplication()).addFiles(Collections.singleton(folder), Clipboard.FileAction.Cut);

        FolderActivity activity = open(root);
        tap(activity, "dst");
        paste(activity);
        assertArrayEquals(new String[]{"sub"}, names(activity));
        assertTrue(new File(root, "dst/sub/c.txt").exists());
        // The source folder no longer exists after the move.
        assertFalse(folder.exists());

        activity.onBackPressed();
        paste(activity);
        // A second paste at root creates nothing, showing that the cut emptied the clipboard.
        assertFalse(new File(root, "sub").exists());
    }
}
