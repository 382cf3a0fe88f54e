/*
 * Robolectric tests for RecentFilesFragment, the recent-files panel inside the Home page of
 * DashboardActivity. setUp fills external storage through FoldersTesting, opens the dashboard and
 * finds the fragment within HomeFragment. panel reads the adapter's section list by reflection and
 * renders up to four titles per section. Tests tap items and section labels, run the screens those
 * taps start, and feed those screens' results back to the dashboard with answer. They then compare
 * the panel again to see what the scan, its database cache and each result changed. The tall
 * screen qualifier lets the RecyclerView lay out every section, so findViewByPosition finds them.
 */
package com.application.recentfiles;

import static com.application.FoldersTesting.field;
import static com.application.FoldersTesting.file;
import static com.application.FoldersTesting.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.filemanager.R;
import com.application.FolderDetailsActivity;
import com.application.FoldersTesting;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.custom.ZoomCollageActivity;
import com.application.filemanager.folders.DashboardActivity;
import com.application.filemanager.folders.HomeFragment;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.activity.VideoActivityWhats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The recent-files panel on Home: sections from a scan and its cache, taps, and the results of what they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FoldersRecentTest {

    private DashboardActivity home;
    private RecentFilesFragment recent;

    @Before
    public void setUp() throws Exception {
        FoldersTesting.providers();
        file("DCIM/Camera/a.jpg", 5000);
        file("Download/v.mp4", 1000);
        file("Download/c.docx", 2000);
        file("Download/d.png", 3000);
        file("Download/g.jpg", 4000);
        // A fifth Download file; the panel shows at most four titles per section, so old.txt
        // appears only after another Download file is deleted.
        file("Download/old.txt", 9000);
        file("Pictures/Screenshots/s.png", 8000);
        // An image under Android/data that no expected panel includes.
        file("Android/data/x.jpg", 0);
        home = Robolectric.buildActivity(DashboardActivity.class).setup().visible().get();
        settle();
        // Walks the dashboard's top-level fragments to HomeFragment, whose child fragment manager
        // holds the recent-files fragment.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) {
                recent = (RecentFilesFragment) page.getChildFragmentManager().findFragmentById(R.id.recent_files_fragment);
            }
        }
    }

    /** "folder: files shown" per section, in order. */
    private String panel() throws Exception {
        settle();
        StringBuilder panel = new StringBuilder();
        // Reads sectionModelArrayList from the adapter by reflection, so renaming that field
        // breaks these tests.
        for (SectionModel section : FoldersTesting.<List<SectionModel>>field(((RecyclerView) recent.getView()).getAdapter(), "sectionModelArrayList")) {
            panel.append(section.getSectionLabel()).append(':');
            List<MediaData> items = section.getItemArrayList();
            // Lists at most four titles per section, so Download's five cached files print as
            // four.
            for (int i = 0; i < Math.min(4, items.size()); i++) panel.append(' ').append(items.get(i).getMediaTitle());
            panel.append("; ");
        }
        return panel.toString().trim();
    }

    private View section(int index) {
        // Returns the laid-out view for a section position, or null if the layout did not place
        // it.
        return ((RecyclerView) recent.getView()).getLayoutManager().findViewByPosition(index);
    }

    private Intent tap(int section, int item) throws Exception {
        settle();
        RecyclerView items = section(section).findViewById(R.id.item_recycler_view);
        // Clicks the item's view inside the section's nested list, then returns whatever the
        // dashboard started.
        items.getLayoutManager().findViewByPosition(item).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private void answer(Intent request, Activity screen) {
        // Delivers the opened screen's result code and intent to the dashboard as if that screen
        // had returned, which is how deletions reach the panel.
        shadowOf(home).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Download leads with four of its five files, then DCIM and Screenshots with one each.
     */
    private static final String PANEL = "Download: v.mp4 c.docx d.png g.jpg; DCIM: a.jpg; Screenshots: s.png;";

    @Test
    public void showsEachFolderWithItsNewestFilesAndCachesThem() throws Exception {
        assertEquals(PANEL, panel());

        // Opens the database cache directly; open returns the manager, so the call can be chained.
        RecentFilesDBManager cache = new RecentFilesDBManager(RuntimeEnvironment.getApplication()).open();
        List<String> cached = new ArrayList<>();
        for (SectionModel section : cache.getRecentList()) {
            cached.add(section.getDirPath() + " " + section.getItemArrayList().size() + " " + section.getItemArrayList().get(0).getMediaPath());
        }
        cache.close();
        String root = android.os.Environment.getExternalStorageDirectory().getPath();
        // The cache keeps each section's full list, so Download has 5 entries. a.jpg from
        // DCIM/Camera is stored under DCIM, while s.png keeps Pictures/Screenshots as its folder.
        assertEquals("[" + root + "/Download 5 " + root + "/Download/v.mp4, " + root + "/DCIM 1 " + root + "/DCIM/Camera/a.jpg, "
                + root + "/Pictures/Screenshots 1 " + root + "/Pictures/Screenshots/s.png]", cached.toString());

        file("Music/m.mp3", 0);
        final boolean[] told = {false};
        // refresh rescans and calls the callback; the new Music section comes first in the panel.
        recent.refresh(() -> told[0] = true);
        assertEquals("Music: m.mp3; " + PANEL, panel());
        assertTrue(told[0]);
    }

    @Test
    public void opensImagesInTheViewerAtTheirPageAndOtherFilesByType() throws Exception {
        // Item 3 is g.jpg. The viewer gets index 1 because its media list holds only the section's
        // images, d.png then g.jpg.
        Intent viewer = tap(0, 3);
        assertEquals(ZoomCollageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("selectedindex", -1));
        assertTrue(Data.getInstance().getMediaList().get(1).endsWith("Download/g.jpg"));

        // Item 0, v.mp4, opens the video player with its path in the video extra.
        Intent player = tap(0, 0);
        assertEquals(VideoActivityWhats.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("video").endsWith("Download/v.mp4"));

        // Item 1, c.docx, gets a plain view intent typed by its extension.
        Intent other = tap(0, 1);
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", other.getType());

        // Clicking a section label opens that folder's screen; section 1 is DCIM.
        section(1).findViewById(R.id.rl_label).performClick();
        Intent folder = shadowOf(home).getNextStartedActivity();
        assertEquals(FolderDetailsActivity.class.getName(), folder.getComponent().getClassName());
        assertTrue(folder.getStringExtra("folder_path").endsWith("/DCIM"));
    }

    @Test
    public void viewingKeepsTheImageAndDeletingDropsTheOneDeleted() throws Exception {
        // Item 2 is d.png; closing the viewer without deleting leaves the panel unchanged.
        Intent request = tap(0, 2);
        ZoomCollageActivity viewer = Robolectric.buildActivity(ZoomCollageActivity.class, request).setup().get();
        viewer.onBackPressed();
        answer(request, viewer);
        assertEquals(PANEL, panel());

        request = tap(0, 2);
        viewer = Robolectric.buildActivity(ZoomCollageActivity.class, request).setup().get();
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
        // With the pager on page 1 (g.jpg), delete opens a confirmation screen. Once it is
        // confirmed and the result is returned, old.txt takes the freed fourth slot.
        shadowOf(viewer).clickMenuItem(R.id.menu_delete);
        Activity confirm = Robolectric.buildActivity(ChatMessageDeleteActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.chat_message_yes_delete).performClick();
        // Lets the confirmation's posted work run before the viewer's result is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        answer(request, viewer);
        assertEquals("Download: v.mp4 c.docx d.png old.txt; DCIM: a.jpg; Screenshots: s.png;", panel());

        request = tap(0, 0);
        org.robolectric.android.controller.ActivityController<VideoActivityWhats> player = Robolectric.buildActivity(VideoActivityWhats.class, request).setup();
        player.get().findViewById(R.id.delete_story).performClick();
        // Pauses the player while the confirmation screen is in front and resumes it afterwards,
        // before its result is taken.
        player.pause();
        confirm = Robolectric.buildActivity(ChatMessageDeleteActivity.class, shadowOf(player.get()).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.chat_message_yes_delete).performClick();
        player.resume();
        answer(request, player.get());
        // v.mp4 is gone, so Download now shows its remaining three files plus old.txt.
        assertEquals("Download: c.docx d.png old.txt; DCIM: a.jpg; Screenshots: s.png;", panel());
    }

    /**
     * Counts live threads named Picasso-Dispatcher; the image library starts one such thread per
     * loader instance.
     */
    private static long imageLoaders() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    private void openFolder() throws Exception {
        section(0).findViewById(R.id.rl_label).performClick();
        // Only setup and visible run, so the folder screen stays open together with any loader it
        // made.
        Robolectric.buildActivity(FolderDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
        settle();
    }

    @Test
    public void rebuiltListsReuseTheirImageLoader() throws Exception {
        openFolder();
        // Baseline count taken after one folder screen has opened.
        long loaders = imageLoaders();
        recent.refresh(() -> { });
        assertEquals(PANEL, panel());
        openFolder();
        // A refreshed panel and a second folder screen must not add a dispatcher thread, so the
        // loader was reused.
        assertEquals(loaders, imageLoaders());
    }

    @Test
    public void rescansWhenTheFolderScreenDeletedFiles() throws Exception {
        section(0).findViewById(R.id.rl_label).performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        FolderDetailsActivity folder = Robolectric.buildActivity(FolderDetailsActivity.class, request).setup().visible().get();
        settle();
        RecyclerView rows = folder.findViewById(R.id.sectioned_recycler_view);
        // A long press on row 1 starts selection on the folder screen; the existence check at the
        // end shows that v.mp4 was the row picked.
        rows.getLayoutManager().findViewByPosition(1).performLongClick();
        // The first fragment is both the file list and the action-mode callback, so delete is
        // triggered through it with the live mode read by reflection.
        androidx.appcompat.view.ActionMode.Callback files = (androidx.appcompat.view.ActionMode.Callback) folder.getSupportFragmentManager().getFragments().get(0);
        androidx.appcompat.view.ActionMode mode = field(files, "actionMode");
        // Choosing delete raises a confirmation dialog, and its positive button carries out the
        // deletion.
        files.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_delete));
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Up navigation finishes the folder screen with the result that answer passes to the
        // dashboard.
        folder.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        answer(request, folder);
        // The rescan drops v.mp4, so g.jpg is visible again and old.txt becomes the fourth title.
        assertEquals("Download: c.docx d.png g.jpg old.txt; DCIM: a.jpg; Screenshots: s.png;", panel());
        assertFalse(new File(request.getStringExtra("folder_path"), "v.mp4").exists());
    }
}
