/*
 * Exercises the cleaner's two list screens, FileDisplayGrid and FileDisplaySingle, end to end.
 * Files are laid out under WhatsApp/Media, a screen is opened with a category "name" extra, and
 * its queued background scan is run through a paused executor. The tests then read the visible
 * rows, switch tabs, tap to open, long-press to select, and delete. Deletion goes through the
 * ChatMessageDeleteActivity started by the screen, and pressing its Yes button leads to a rescan
 * that must drop the deleted files.
 */
package com.application.whatsCleanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.R;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.SimpleEvent;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

/** A cleaner category's file list: received and sent, open a file, select and delete. */
@RunWith(RobolectricTestRunner.class)
public class CleanerFileDisplayTest {

    /**
     * Paused so each scan runs only when scan() is called, after the screen is set up or after a
     * delete.
     */
    private PausedExecutorService background;

    @Before
    public void setUp() {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Sticky events persist across tests in the default bus. Without this, an earlier test's
        // SimpleEvent could satisfy the assertNotNull in the grid test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Each file is 100 bytes, so the totals shown are multiples of 100 B.
     */
    private static File make(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/" + folder);
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[100]);
        return f;
    }

    /**
     * The screen queues its scan during setup, and the list is filled only once scan() runs it and
     * delivers the results.
     */
    private <T extends Activity> T open(Class<T> type, String name) {
        T screen = Robolectric.buildActivity(type, new Intent().putExtra("name", name)).setup().get();
        scan();
        return screen;
    }

    private void scan() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads only the rows currently attached to the RecyclerView, joined by single spaces. An
     * empty list gives "".
     */
    private static String names(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private static View item(Activity screen, int position) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    /**
     * Checks the file_type and count the screen handed to the confirmation. It then presses Yes on
     * a real confirmation activity and drains the looper so the screen receives the answer.
     */
    private static void confirm(Activity screen, String fileType, int count) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(fileType, next.getStringExtra("file_type"));
        assertEquals(count, next.getIntExtra("count", 0));
        Robolectric.buildActivity(ChatMessageDeleteActivity.class, next).setup().get()
                .findViewById(R.id.chat_message_yes_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridListsReceivedAndSentAndDeletesTheSelection() throws Exception {
        File a = make("WhatsApp Images", "a.jpg");
        File sent = make("WhatsApp Images/Sent", "s.jpg");
        FileDisplayGrid screen = open(FileDisplayGrid.class, "Image");

        assertEquals("a.jpg", names(screen));
        assertEquals("2 files | 200 B", ((TextView) screen.findViewById(R.id.tv_total)).getText().toString());
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Tab 1 holds the files from the Sent subfolder.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("s.jpg", names(screen));

        // A plain tap outside selection mode opens the file with ACTION_VIEW and the MIME type
        // taken from its extension.
        item(screen, 0).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());

        // A long press enters selection mode with that row selected, and the delete button
        // appears.
        item(screen, 0).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.deleteFile).getVisibility());
        screen.findViewById(R.id.deleteFile).performClick();
        confirm(screen, "clean_display_grid", 1);
        // After the delete, the rescan leaves the Sent tab empty. The received file stays, and a
        // SimpleEvent is posted sticky.
        scan();

        assertFalse(sent.exists());
        assertTrue(a.exists());
        assertEquals("", names(screen));
        assertNotNull(EventBus.getDefault().getStickyEvent(SimpleEvent.class));
    }

    @Test
    public void singleListsItsFolderAndBackEndsTheSelection() throws Exception {
        File a = make("WhatsApp Voice Notes", "a.opus");
        File b = make("WhatsApp Voice Notes", "b.opus");
        FileDisplaySingle screen = open(FileDisplaySingle.class, "Voice");

        // The single-folder screen has no received/sent split, so the tabs are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tabs).getVisibility());
        assertEquals("a.opus b.opus", names(screen));
        item(screen, 0).performLongClick();
        // Back while selecting only leaves selection mode: the activity keeps running and the
        // delete button hides again.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.deleteFile).getVisibility());

        // A long press on b starts a new selection, and the tap on a adds it, so two files go to
        // the confirmation.
        item(screen, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        item(screen, 0).performClick();
        screen.findViewById(R.id.deleteFile).performClick();
        confirm(screen, "clean_display_single", 2);
        scan();

        assertFalse(a.exists());
        assertFalse(b.exists());
    }
}
