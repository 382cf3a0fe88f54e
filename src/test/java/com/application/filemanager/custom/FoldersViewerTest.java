/*
 * Drives the image viewer under Robolectric over a three-image list placed in the shared Data
 * singleton, opened at index 1 so b.jpg shows first. Each test builds a fresh viewer in setUp,
 * acts on its pager, buttons or menu, then reads the started intents, dialogs, result intent and
 * toasts through the activity shadow. Deletion goes through a second activity, the confirm screen,
 * built by hand from the intent the viewer started. Its buttons decide the outcome, and the main
 * looper is idled so the viewer has acted on it before the assertions.
 */
package com.application.filemanager.custom;

import static com.application.FoldersTesting.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.app.filemanager.R;
import com.application.FoldersTesting;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.SimpleEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The image viewer over Data's list: its actions on the page shown, its delete and its result. */
@RunWith(RobolectricTestRunner.class)
public class FoldersViewerTest {

    /**
     * Each file is written with age 0 and holds its own relative path as bytes. Their order in the
     * media list gives them pager indexes 0, 1 and 2.
     */
    private File a, b, c;
    /**
     * Kept so a test can drive this viewer through pause, stop and destroy, as the last test does.
     */
    private ActivityController<ZoomCollageActivity> controller;
    private ZoomCollageActivity viewer;

    @Before
    public void setUp() throws Exception {
        FoldersTesting.providers();
        a = file("Pics/a.jpg", 0);
        b = file("Pics/b.jpg", 0);
        c = file("Pics/c.jpg", 0);
        // The viewer pages over this list. It is set before the activity is built, so the first
        // page, index 1 from the selectedindex extra, is b.jpg.
        Data.getInstance().setMediaList(Arrays.asList(a.getPath(), b.getPath(), c.getPath()));
        // setup() runs create, start and resume. visible() attaches the window, so views are laid
        // out and clicks reach them.
        controller = Robolectric.buildActivity(ZoomCollageActivity.class, new Intent().putExtra("selectedindex", 1)).setup().visible();
        viewer = controller.get();
    }

    /**
     * Pops the next intent the viewer started. Intents wrapped in a chooser are unwrapped to the
     * inner intent under EXTRA_INTENT; any other intent is returned as it is.
     */
    private Intent next() {
        Intent started = shadowOf(viewer).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    /**
     * The assertions compare this to a file name, so they pass only when the URI ends in the
     * file's own name.
     */
    private static String name(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Test
    public void pagesThroughTheImagesAndActsOnTheOneShown() {
        // Opened at index 1 of three, the title reads 2/3. Moving to index 2 without smooth
        // scrolling updates it to 3/3 before any looper idle.
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", viewer.getTitle().toString());
        pager.setCurrentItem(2, false);
        assertEquals("3/3", viewer.getTitle().toString());

        // Every action from here on must act on c.jpg, the page now shown, not on b.jpg, the page
        // the viewer opened with.
        viewer.findViewById(R.id.share).performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("c.jpg", name(share.getParcelableExtra(Intent.EXTRA_STREAM)));
        viewer.findViewById(R.id.set_image).performClick();
        Intent setAs = next();
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("c.jpg", name(setAs.getData()));
        // Menu items are clicked through the shadow without an inflated menu view. Each started
        // intent is consumed by next(), so every assertion sees only its own intent.
        shadowOf(viewer).clickMenuItem(R.id.menu_imageedit);
        assertEquals(Intent.ACTION_EDIT, next().getAction());
        shadowOf(viewer).clickMenuItem(R.id.menu_openwith);
        Intent open = next();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/jpeg", open.getType());

        shadowOf(viewer).clickMenuItem(R.id.menu_details);
        AlertDialog details = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("c.jpg", shadowOf(details).getTitle().toString());
        // Pics/c.jpg holds its 10-character path, so the message reads Size: 10 B. Only the start
        // of the message is checked.
        assertTrue(shadowOf(details).getMessage().toString().startsWith("Path: " + c.getPath() + "\nSize: 10 B\n"));
    }

    @Test
    public void deletesTheShownImageOnlyOnceConfirmedAndSaysSo() {
        viewer.findViewById(R.id.delete).performClick();
        // Robolectric does not launch started activities, so the confirm screen is built here from
        // the intent the delete button started.
        Activity confirm = Robolectric.buildActivity(ChatMessageDeleteActivity.class, next()).setup().get();
        confirm.findViewById(R.id.chat_message_cancel).performClick();
        // Cancel must leave b.jpg on disk and the viewer open.
        assertTrue(b.exists());
        assertFalse(viewer.isFinishing());

        // Clears sticky events on the default bus, so the SimpleEvent read at the end can only
        // come from the confirmation below.
        EventBus.getDefault().removeAllStickyEvents();
        shadowOf(viewer).clickMenuItem(R.id.menu_delete);
        confirm = Robolectric.buildActivity(ChatMessageDeleteActivity.class, next()).setup().get();
        confirm.findViewById(R.id.chat_message_yes_delete).performClick();
        // Runs what the confirm screen posted to the main looper, so the viewer has deleted the
        // file and set its result before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(b.exists());
        assertTrue(a.exists() && c.exists());
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(b.getPath(), shadowOf(viewer).getResultIntent().getStringExtra("media_deleted"));
        assertEquals(9001L, EventBus.getDefault().getStickyEvent(SimpleEvent.class).getId());
        assertEquals("Image deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsThePageShownAndNoDeletion() {
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0, false);
        // The -1 default makes a missing leftpos extra fail the test. No media_deleted extra is
        // expected because nothing was deleted.
        viewer.onBackPressed();
        assertEquals(0, shadowOf(viewer).getResultIntent().getIntExtra("leftpos", -1));
        assertFalse(shadowOf(viewer).getResultIntent().hasExtra("media_deleted"));
    }

    @Test
    public void aViewerLeftWithoutDeletingDeletesNothingLater() {
        viewer.findViewById(R.id.delete).performClick();
        Robolectric.buildActivity(ChatMessageDeleteActivity.class, next()).setup().get().findViewById(R.id.chat_message_cancel).performClick();
        // The first viewer leaves behind a delete request that was cancelled, and is then
        // destroyed.
        controller.pause().stop().destroy();

        // Built without selectedindex, this viewer deletes a.jpg once confirmed. b.jpg surviving
        // shows the first viewer's cancelled request is not applied here.
        ZoomCollageActivity other = Robolectric.buildActivity(ZoomCollageActivity.class, new Intent()).setup().get();
        shadowOf(other).clickMenuItem(R.id.menu_delete);
        Robolectric.buildActivity(ChatMessageDeleteActivity.class, shadowOf(other).getNextStartedActivity()).setup().get()
                .findViewById(R.id.chat_message_yes_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.exists());
        assertTrue(b.exists() && c.exists());
    }
}
