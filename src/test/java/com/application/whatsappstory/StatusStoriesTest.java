/*
 * Covers the WhatsApp status features in Robolectric. These include the Status tab reached from
 * the dashboard, the viewers that save a status into the saved-story folder, the saved-status
 * gallery with its day grouping and selection delete, and the standalone image preview. By
 * default, AsyncTask work runs inline, so screens are fully scanned once they are set up.
 * Navigation is followed by taking each started intent and launching its target. Fixture files
 * carry their own names as content and get explicit modification times, since several screens sort
 * or group by those times.
 */
package com.application.whatsappstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.R;
import com.app.filemanager.testing.MediaStoreProvider;
import com.application.FolderDetailsActivity;
import com.application.filemanager.folders.DashboardActivity;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.Utility;
import com.application.whatsappstory.activity.GalleryStoryCaseActivity;
import com.application.whatsappstory.activity.OwnGallary;
import com.application.whatsappstory.activity.StoryShowCaseActivity;
import com.application.whatsappstory.activity.VideoActivity;
import com.application.whatsappstory.fragment.SavedImageStory;
import com.application.whatsappstory.fragment.StoryFragmentV2;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

/** WhatsApp statuses: the Status tab, viewing and saving, the saved-status gallery, the image preview. */
@RunWith(RobolectricTestRunner.class)
public class StatusStoriesTest {

    /**
     * One day in milliseconds, used to push a file back into an earlier date group.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private long now;

    @Before
    public void setUp() {
        // An inline executor runs each AsyncTask's background work during the call that starts it,
        // so no manual executor step is needed.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        EventBus.getDefault().removeAllStickyEvents();
        // the host's MediaStore
        MediaStoreProvider.register();
        // Every fixture time is taken relative to this one reading, so the "newest first" order
        // and the day headers are predictable.
        now = System.currentTimeMillis();
    }

    /**
     * The modification time is set after the write, since writing would otherwise stamp the
     * current time.
     */
    private static File file(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), name.getBytes("UTF-8"));
        f.setLastModified(modified);
        return f;
    }

    private static File statuses() {
        return new File(FileUtils.getWhatsAppPath(), "Media/.Statuses");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draining the main looper after setup lets the work the screen posts to it finish before the
     * test inspects views.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Asserts that the most recently started intent targets the expected class, then launches that
     * activity with the same intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /**
     * Returns the first attached fragment of the given type, and fails the test if there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The WhatsApp folder's Status tab, with the intent the home screen's WhatsApp button sends. */
    private FolderDetailsActivity statusTab() {
        return start(FolderDetailsActivity.class,
                new Intent().putExtra(FolderDetailsActivity.KEY_PATH, FileUtils.getWhatsAppPath()));
    }

    /**
     * The status grid lives inside the StoryFragmentV2 hosted by FolderDetailsActivity.
     */
    private static RecyclerView grid(FolderDetailsActivity activity) {
        return fragment(activity, StoryFragmentV2.class).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void statusTabShowsOnlyImageAndVideoStatusesNewestFirstWithAnAdRow() throws Exception {
        // Of these four files, only the jpg and the mp4 are listed. new.mp4 is newer, so it comes
        // first.
        file(statuses(), "old.jpg", now - 2000);
        file(statuses(), "new.mp4", now - 1000);
        file(statuses(), ".nomedia", now);
        file(statuses(), "note.txt", now);
        // Storage permissions are granted before the dashboard starts, so the WhatsApp button
        // leads straight to the folder screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = start(DashboardActivity.class, new Intent());
        home.findViewById(R.id.ll_whatsapp).performClick();

        FolderDetailsActivity activity = next(home, FolderDetailsActivity.class);
        RecyclerView list = grid(activity);

        // unpaid and online: an ad row at position 1
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_watermark_video).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ads_layout).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.ll_watermark_video).getVisibility());
        assertEquals(View.GONE, fragment(activity, StoryFragmentV2.class).getView()
                .findViewById(R.id.tv_no_status).getVisibility());

        // going offline later leaves the rows as they were built
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Rebinding every row after losing the network still shows the ad at position 1.
        list.getAdapter().notifyDataSetChanged();
        idle();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ads_layout).getVisibility());
    }

    @Test
    public void emptyStatusFolderShowsTheEmptyText() {
        FolderDetailsActivity activity = statusTab();
        assertEquals(View.VISIBLE, fragment(activity, StoryFragmentV2.class).getView()
                .findViewById(R.id.tv_no_status).getVisibility());
    }

    @Test
    public void newStatusesAreAnnouncedOnlyWhenTheKeptCountGrows() throws Exception {
        // With one status, the first scan posts a sticky SimpleEvent whose id is 7777.
        file(statuses(), "a.jpg", now);
        statusTab();
        SimpleEvent event = EventBus.getDefault().getStickyEvent(SimpleEvent.class);
        assertEquals(7777L, event.getId());

        EventBus.getDefault().removeAllStickyEvents();
        // the host's MediaStore
        MediaStoreProvider.register();
        // A second scan that finds the same single status posts nothing.
        statusTab();
        assertNull(EventBus.getDefault().getStickyEvent(SimpleEvent.class));

        // A second file raises the count to 2, so the next scan posts again.
        file(statuses(), "b.jpg", now);
        statusTab();
        assertNotNull(EventBus.getDefault().getStickyEvent(SimpleEvent.class));
    }

    @Test
    public void viewingAStatusSavesItIntoTheFolderTheGalleriesRead() throws Exception {
        // pic.jpg is newer and takes position 0. With the ad row at 1, clip.mp4 is at position 2.
        file(statuses(), "pic.jpg", now);
        file(statuses(), "clip.mp4", now - 1000);
        FolderDetailsActivity activity = statusTab();
        RecyclerView list = grid(activity);

        // Tapping an image opens StoryShowCaseActivity, while tapping a video opens VideoActivity,
        // whose delete button stays hidden for statuses.
        row(list, 0).findViewById(R.id.civ_adapter).performClick();
        StoryShowCaseActivity image = next(activity, StoryShowCaseActivity.class);
        image.findViewById(R.id.save_story).performClick();

        row(list, 2).findViewById(R.id.civ_adapter).performClick();
        VideoActivity video = next(activity, VideoActivity.class);
        assertEquals(View.GONE, video.findViewById(R.id.delete_story).getVisibility());
        video.findViewById(R.id.save_story).performClick();

        // Saving copies the status: the saved folder gains both files and the original stays in
        // .Statuses.
        File saved = new File(AppUtils.getSavedStoryPath());
        assertTrue(saved.getPath().endsWith("/TechProof/Downloaded WhatsApp story "));
        assertTrue(new File(saved, "pic.jpg").isFile());
        assertTrue(new File(saved, "clip.mp4").isFile());
        assertTrue(new File(statuses(), "pic.jpg").isFile());

        // the gallery reads what was saved
        fragment(activity, StoryFragmentV2.class).onOptionsItemSelected(
                new org.robolectric.fakes.RoboMenuItem(R.id.menu_story_down));
        OwnGallary gallery = next(activity, OwnGallary.class);
        SavedImageStory images = fragment(gallery, SavedImageStory.class);
        // mGalleryList is a list of groups. Its first group's first file is the saved picture.
        assertEquals("pic.jpg", images.adapterList.mGalleryList.get(0).get(0).getName());
    }

    /**
     * Reaches the saved gallery through the floating button on the Status tab.
     */
    private OwnGallary savedGallery() {
        FolderDetailsActivity activity = statusTab();
        fragment(activity, StoryFragmentV2.class).getView().findViewById(R.id.fab).performClick();
        return next(activity, OwnGallary.class);
    }

    private static RecyclerView imageList(OwnGallary gallery) {
        return fragment(gallery, SavedImageStory.class).getView().findViewById(R.id.recycler_View);
    }

    @Test
    public void savedImagesAreGroupedByDayUnderDateHeaders() throws Exception {
        // The three images fall into two days, and the mp4 is left out of the image list.
        File saved = new File(AppUtils.getSavedStoryPath());
        file(saved, "today1.jpg", now);
        file(saved, "today2.jpg", now - 1000);
        File old = file(saved, "old.jpg", now - 3 * DAY);
        file(saved, "clip.mp4", now);

        RecyclerView list = imageList(savedGallery());
        // header, 2 items, footer, header, 1 item, footer
        assertEquals(7, list.getAdapter().getItemCount());
        // Position 0 is the header for today. Position 4 follows header, two items and footer, and
        // is the header for the three-day-old file.
        assertEquals(Utility.convertDate(String.valueOf(now)),
                ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals(Utility.convertDate(String.valueOf(old.lastModified())),
                ((TextView) row(list, 4).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void tappingSavedImageOpensItAndItsDeleteIsConfirmed() throws Exception {
        File pic = file(new File(AppUtils.getSavedStoryPath()), "pic.jpg", now);
        OwnGallary gallery = savedGallery();

        // Position 1 is the first image after its date header.
        row(imageList(gallery), 1).performClick();
        GalleryStoryCaseActivity view = next(gallery, GalleryStoryCaseActivity.class);
        view.findViewById(R.id.delete_story).performClick();
        ChatMessageDeleteActivity confirm = next(view, ChatMessageDeleteActivity.class);
        confirm.findViewById(R.id.chat_message_yes_delete).performClick();
        idle();

        assertFalse(pic.exists());
        assertTrue(view.isFinishing());
    }

    @Test
    public void longPressSelectsAndDeleteRemovesOnlyTheSelection() throws Exception {
        File saved = new File(AppUtils.getSavedStoryPath());
        File a = file(saved, "a.jpg", now);
        File b = file(saved, "b.jpg", now - 1000);
        File c = file(saved, "c.jpg", now - 2000);
        OwnGallary gallery = savedGallery();
        RecyclerView list = imageList(gallery);

        row(list, 0).performLongClick();   // the date header: nothing
        // toolMenu is a static flag for selection mode. A long press on a header must leave it
        // false.
        assertFalse(SavedImageStory.toolMenu);
        row(list, 1).performLongClick();   // a selected
        idle();
        row(list, 2).performClick();       // b selected
        row(list, 1).performClick();       // a unselected
        // After a and b were selected and a was tapped off, only b remains, so the title reads "1
        // selected".
        assertEquals("1 selected", gallery.getTitle().toString());

        shadowOf(gallery).clickMenuItem(R.id.menu_delete);
        ChatMessageDeleteActivity confirm = next(gallery, ChatMessageDeleteActivity.class);
        assertEquals(1, confirm.getIntent().getIntExtra("count", 0));
        confirm.findViewById(R.id.chat_message_yes_delete).performClick();
        idle();

        assertTrue(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        // After the delete, only b is gone and selection mode is off again.
        assertFalse(SavedImageStory.toolMenu);
    }

    @Test
    public void leavingTheStatusScreensBeforeTheirScansEndIsQuiet() throws Exception {
        file(statuses(), "a.jpg", now);
        file(new File(AppUtils.getSavedStoryPath()), "b.jpg", now);
        file(new File(AppUtils.getSavedStoryPath()), "c.mp4", now);
        // Swapping in a paused executor keeps both screens' scans queued until after the screens
        // are destroyed.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Robolectric.buildActivity(FolderDetailsActivity.class,
                new Intent().putExtra(FolderDetailsActivity.KEY_PATH, FileUtils.getWhatsAppPath())).setup().pause().stop().destroy();
        Robolectric.buildActivity(OwnGallary.class).setup().pause().stop().destroy();
        // The queued scans then finish against destroyed screens. The test passes as long as
        // nothing throws.
        background.runAll();
        idle();
    }

    @Test
    public void imagePreviewDeletesThroughTheConfirmationAndReturnsOk() throws Exception {
        // A preview opened with a plain file path under external storage, not inside any WhatsApp
        // folder.
        File pic = file(Environment.getExternalStorageDirectory(), "p.jpg", now);
        ActivityController<ImagePreview> controller = Robolectric.buildActivity(ImagePreview.class,
                new Intent().putExtra("fileuri", pic.getAbsolutePath())).setup();
        ImagePreview preview = controller.get();
        preview.findViewById(R.id.delete_preview).performClick();
        ChatMessageDeleteActivity confirm = next(preview, ChatMessageDeleteActivity.class);
        // The preview's confirmation uses its own wording, distinct from the cleaner's "delete it
        // permanently".
        assertEquals("Do you want to delete permanently?",
                ((TextView) confirm.findViewById(R.id.tv_chat_message_delete)).getText().toString());
        confirm.findViewById(R.id.chat_message_yes_delete).performClick();
        // Pausing and resuming returns the preview to the foreground after the confirmation. The
        // file must then be gone, with RESULT_OK set and the preview finishing.
        controller.pause().resume();

        assertFalse(pic.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }
}
