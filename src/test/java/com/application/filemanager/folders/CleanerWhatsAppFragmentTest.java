/*
 * Drives the dashboard's WhatsApp cleaner page under Robolectric, with AsyncTask work held in a
 * paused executor so each test decides when the folder scans run. A test writes files under
 * WhatsApp/Media, opens the page through its deep link, and lets scan() finish both the background
 * work and the main-thread results before reading the page's text views or clicking them. Files
 * must exist before openPage(), since the totals come from that first scan. A delete click must be
 * followed by confirm(), which finishes the delete screen the page started and waits for the
 * rescan.
 */
package com.application.filemanager.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.filemanager.R;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.activity.FileDisplayGrid;
import com.application.whatsCleanner.activity.FileDisplaySingle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

/** The WhatsApp cleaner page of the dashboard: category totals, opening a category, bulk delete. */
@RunWith(RobolectricTestRunner.class)
public class CleanerWhatsAppFragmentTest {

    /**
     * AsyncTask work queued here runs only when the test calls runAll().
     */
    private PausedExecutorService background;
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity activity;
    private WhatsAppCleanerFragment page;

    @Before
    public void setUp() {
        // A fresh executor per test, installed before any activity is built, so no task from an
        // earlier test runs here.
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDown() {
        // Null when a test never reached openPage(); otherwise the activity is taken down through
        // pause, stop and destroy in that order.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Writes a file of the given number of zero bytes, so its length is exactly bytes; folder may
     * name a subfolder such as "WhatsApp Images/Sent".
     */
    private static File make(String folder, String name, int bytes) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/" + folder);
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[bytes]);
        return f;
    }

    private void scan() {
        // Each pass idles the main looper, then runs every queued background task; it repeats
        // while tasks ran, because a finished scan can post main-thread work that queues further
        // tasks. The last idle delivers the final batch's results.
        do shadowOf(Looper.getMainLooper()).idle(); while (background.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app's dashboard on its WhatsApp cleaner page, as its deep link does. */
    private void openPage() {
        // These two extras make the dashboard open on the cleaner page.
        Intent intent = new Intent().putExtra("click_type", "deeplink").putExtra("click_value", "WhatsCleaner");
        controller = Robolectric.buildActivity(DashboardActivity.class, intent).setup();
        activity = controller.get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WhatsAppCleanerFragment) page = (WhatsAppCleanerFragment) f;
        }
        // Waits for every category scan, so totals are final before any assertion.
        scan();
    }

    private View view(int id) {
        return page.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Confirms the delete screen the page opened. */
    private void confirm(String fileType) {
        // Consumes the started intent, so each confirm() must match exactly one screen the page
        // started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatMessageDeleteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(fileType, next.getStringExtra("file_type"));
        // Built from the page's own intent, so the delete screen sees the same file_type extra.
        ChatMessageDeleteActivity dialog = Robolectric.buildActivity(ChatMessageDeleteActivity.class, next).setup().get();
        dialog.findViewById(R.id.chat_message_yes_delete).performClick();
        assertTrue(dialog.isFinishing());
        // Lets the delete and the page's rescan finish before the test checks files and labels.
        scan();
    }

    @Test
    public void pageShowsEachCategoryAndTheTotals() throws Exception {
        // Image totals: 1024 + 512 = 1536 bytes, shown as 1.5 KB; the 99-byte PNG is not counted,
        // so two files.
        make("WhatsApp Images", "a.jpg", 1024);
        make("WhatsApp Images/Sent", "b.jpg", 512);
        make("WhatsApp Images", "c.png", 99);
        make("WhatsApp Voice Notes", "v.opus", 2048);
        // 1048576 - 1536 - 2048 = 1044992 bytes, which is 1020.5 KB, and makes all counted files
        // add up to exactly 1 MB.
        make("WhatsApp Documents/Sent", "d.pdf", 1024 * 1024 - 1536 - 2048);

        openPage();

        assertEquals("2 files | 1.5 KB", text(R.id.tv_ImageDetails));
        assertEquals("1 files | 2.0 KB", text(R.id.tv_VoiceDetails));
        assertEquals("1 files | 1020.5 KB", text(R.id.tv_DocumentDetails));
        assertEquals("No file", text(R.id.tv_VideoDetails));
        assertEquals("No file", text(R.id.tv_WallpaperDetails));
        assertEquals(activity.getString(R.string.total_files_count) + "4", text(R.id.totalFiles));
        // The total is split at the space of the "number unit" text, so the number and " MB" sit
        // in separate views.
        assertEquals("1.0", text(R.id.totalMB));
        assertEquals(" MB", text(R.id.filetextMB));
        assertEquals(View.GONE, view(R.id.pbImage).getVisibility());
        assertEquals(View.GONE, view(R.id.deleteFolder).getVisibility());
    }

    @Test
    public void tapOpensTheCategoryList() throws Exception {
        openPage();

        // Image opens the grid screen, Voice the list screen; both receive the category under
        // "name".
        view(R.id.rl_Image).performClick();
        Intent grid = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileDisplayGrid.class.getName(), grid.getComponent().getClassName());
        assertEquals("Image", grid.getStringExtra("name"));

        view(R.id.rl_Voice).performClick();
        Intent single = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileDisplaySingle.class.getName(), single.getComponent().getClassName());
        assertEquals("Voice", single.getStringExtra("name"));
    }

    @Test
    public void bulkDeleteRemovesTheSelectedCategoriesOnly() throws Exception {
        File image = make("WhatsApp Images", "a.jpg", 10);
        File sentImage = make("WhatsApp Images/Sent", "b.jpg", 10);
        File video = make("WhatsApp Video", "v.mp4", 10);
        File audio = make("WhatsApp Audio", "a.mp3", 10);
        File gif = make("WhatsApp Animated Gifs", "g.mp4", 10);
        openPage();

        // A long click starts selection with Image; Video is added, and the second GIF click
        // removes it again, leaving two.
        view(R.id.rl_Image).performLongClick();
        view(R.id.rl_Video).performClick();
        view(R.id.rl_GIF).performClick();
        view(R.id.rl_GIF).performClick();
        assertEquals("2 File Selected", text(R.id.selectionCount));
        assertEquals(View.VISIBLE, view(R.id.deleteFolder).getVisibility());
        view(R.id.deleteFile).performClick();
        confirm("cleaner_whatsapp");

        assertFalse(image.exists());
        // The Sent subfolder belongs to the Image category, so it is deleted too.
        assertFalse(sentImage.exists());
        assertFalse(video.exists());
        assertTrue(audio.exists());
        assertTrue(gif.exists());
        assertEquals("No file", text(R.id.tv_ImageDetails));
        // Only the audio and GIF files remain, hence 2.
        assertEquals(activity.getString(R.string.total_files_count) + "2", text(R.id.totalFiles));
        assertFalse(page.isLongClick);
    }

    @Test
    public void backLeavesSelectionModeAndALaterDeleteStillWorks() throws Exception {
        File image = make("WhatsApp Images", "a.jpg", 10);
        File audio = make("WhatsApp Audio", "a.mp3", 10);
        openPage();

        view(R.id.rl_Audio).performLongClick();
        // A second long click on a selected item leaves it selected; the count stays at 1.
        view(R.id.rl_Audio).performLongClick();
        assertEquals("1 File Selected", text(R.id.selectionCount));
        // A plain click on the only selected item removes it, which also ends selection mode.
        view(R.id.rl_Audio).performClick();
        assertFalse(page.isLongClick);
        view(R.id.rl_Audio).performLongClick();
        assertTrue(page.isLongClick);
        // Back while selecting clears the selection and hides the delete bar.
        activity.onBackPressed();
        assertFalse(page.isLongClick);
        assertEquals(View.GONE, view(R.id.deleteFolder).getVisibility());

        view(R.id.rl_Image).performLongClick();
        view(R.id.deleteFile).performClick();
        confirm("cleaner_whatsapp");

        assertFalse(image.exists());
        // The audio item selected before back is not part of the later delete.
        assertTrue(audio.exists());
    }
}
