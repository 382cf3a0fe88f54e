/*
 * Exercises the dashboard's home page under Robolectric, over files written under the mounted
 * storage and a registered MediaStore provider. AsyncTask work is held in a paused executor:
 * start() builds the dashboard, then alternates running tasks and idling the main looper until
 * nothing is left, and keeps the home fragment's view for text(). click() performs a click and
 * returns the intent it started, and open() checks that intent's target and builds that screen
 * from it, so tests follow the app from home into its lists, albums and viewers and check counts,
 * intents and files on disk along the way.
 */
package com.application.filemanager.folders;

import android.app.Activity;
import android.app.usage.StorageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.filemanager.R;
import com.app.filemanager.testing.MediaStoreProvider;
import com.application.filemanager.clipboard.Clipboard;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.mediachooser.BucketEntry;
import com.application.filemanager.custom.mediachooser.MediaChooserConstants;
import com.application.filemanager.custom.ZoomCollageActivity;
import com.application.whatsCleanner.activity.VideoActivityWhats;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home as the dashboard shows it, over files under the storage and the host's MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * JUnit makes a new instance per test, so each test has its own executor.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    private View home;

    @Before
    public void host() {
        // Registered and installed before any dashboard is built, so its first queries and tasks
        // use them.
        MediaStoreProvider.register();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /**
     * Writes size zero bytes, creating any missing parent folders; also used to create a folder by
     * writing a file into it.
     */
    static File make(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** An APK the host's package manager can read. */
    private static File apk(String path) throws IOException {
        // Registers package info for this path with the host's package manager, so a lookup of the
        // archive succeeds; Download/app.apk gets the package name app.app.
        File file = make(path, 50);
        PackageInfo info = new PackageInfo();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName = "app." + file.getName().replace(".apk", "");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
        return file;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DashboardActivity start() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        while (tasks.runAll() > 0) idle();
        idle();
        // Leaves home unchanged if the dashboard holds no HomeFragment; with several, the last one
        // found wins.
        homeOf(activity);
        return activity;
    }

    private void homeOf(DashboardActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof HomeFragment) home = fragment.getView();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click starts nothing, and consumes the intent so the next call sees
     * only later starts.
     */
    private static Intent click(Activity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void tap(AdapterView<?> list, int position) {
        // Passes the child at that position, so the list must already be laid out for getChildAt()
        // to return it.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /**
     * Fourteen files: images, a GIF, a text file, a video, a song, an APK, office files, a CSV,
     * two archives and two WhatsApp images, one of them under Sent.
     */
    private void files() throws IOException {
        make("DCIM/Camera/a.jpg", 10);
        make("DCIM/Camera/b.png", 20);
        make("DCIM/Camera/c.gif", 5);
        make("DCIM/Camera/notes.txt", 3);
        make("Movies/v.mp4", 30);
        make("Music/s.mp3", 40);
        apk("Download/app.apk");
        make("Download/r.pdf", 60);
        make("Documents/w.docx", 70);
        make("Documents/d.csv", 4);
        make("Documents/z.zip", 90);
        make("Documents/y.rar", 80);
        make("WhatsApp/Media/WhatsApp Images/1.jpg", 1);
        make("WhatsApp/Media/WhatsApp Images/Sent/2.jpg", 1);
    }

    @Test
    public void countsEveryCategoryAndTheStorageLine() throws IOException {
        files();
        // A primary volume rooted at the test storage, with 4 GiB free of 8 GiB (4L << 30 is
        // 4294967296 bytes), which the storage line shows as used and total.
        StorageVolume volume = new StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(),
                "Internal shared storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(volume);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class))
                .setStorageDeviceFreeAndTotalBytes(UUID.fromString(volume.getUuid()), 4L << 30, 8L << 30);
        DashboardActivity activity = start();

        // by MIME type: the GIF is an image, the CSV and the text file are documents
        assertEquals("(5)", text(R.id.txt_totalimages));
        assertEquals("(1)", text(R.id.txt_totalvideos));
        assertEquals("(1)", text(R.id.txt_totalmusic));
        assertEquals("(1)", text(R.id.txt_totalapps));
        assertEquals("(3)", text(R.id.txt_totaldocs));
        assertEquals("(2)", text(R.id.txt_totalcompress));
        assertEquals("(1)", text(R.id.txt_totalpdfs));
        assertEquals("(2)", text(R.id.txt_totaldownloads));
        assertEquals("(1)", text(R.id.txt_totalwhatsapp));
        // the host's storage: 4 GiB used of 8 GiB
        assertEquals(Formatter.formatFileSize(activity, 4L << 30) + " | " + Formatter.formatFileSize(activity, 8L << 30),
                text(R.id.txt_internal));
    }

    @Test
    public void refreshListsEachFileOnce() throws Exception {
        files();
        DashboardActivity activity = start();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeToRefresh);
        // SwipeRefreshLayout has no public trigger, so its listener is read by reflection and
        // called as a pull-down would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        while (tasks.runAll() > 0) idle();

        // The refresh recount must not add to the earlier count: still one APK.
        assertEquals("(1)", text(R.id.txt_totalapps));
        click(activity, home.findViewById(R.id.ll_apps));
        // Data is the shared holder the clicked list reads; the documents click fills both its
        // file list and its text list.
        assertEquals(1, Data.getInstance().getList().size());
        click(activity, home.findViewById(R.id.ll_docs));
        assertEquals(3, Data.getInstance().getList().size());
        assertEquals(2, Data.getInstance().getTextList().size());
    }

    @Test
    public void listsOpenTheirFilesOrSayTheyAreEmpty() throws IOException {
        files();
        // With the song and the video gone, the music and video screens must show their empty
        // states.
        new File(Environment.getExternalStorageDirectory(), "Music/s.mp3").delete();
        new File(Environment.getExternalStorageDirectory(), "Movies/v.mp4").delete();
        DashboardActivity activity = start();

        DataActivity apps = open(DataActivity.class, click(activity, home.findViewById(R.id.ll_apps)));
        assertEquals("Apps", apps.getTitle());
        tap(apps.findViewById(R.id.data_list), 0);
        // Tapping the APK hands it to the installer: a view intent with the package-archive MIME
        // type.
        Intent install = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        DocumentsActivity docs = open(DocumentsActivity.class, click(activity, home.findViewById(R.id.ll_docs)));
        AbsListView list = docs.findViewById(R.id.data_list);
        assertEquals(3, list.getAdapter().getCount());
        TabLayout tabs = docs.findViewById(R.id.data_tabs);
        // The second tab narrows the same list from three documents to two.
        tabs.getTabAt(1).select();
        assertEquals(2, list.getAdapter().getCount());

        DataActivity music = open(DataActivity.class, click(activity, home.findViewById(R.id.ll_music)));
        assertTrue(music.getSupportFragmentManager().findFragmentById(R.id.data_container) instanceof NoDataFragment);
        MediaActivity videos = open(MediaActivity.class, click(activity, home.findViewById(R.id.ll_videos)));
        assertTrue(videos.findViewById(R.id.nodatatextview).isShown());
        assertFalse(videos.findViewById(R.id.ll_media).isShown());
    }

    @Test
    public void apkFinderShowsThePreviousResultsFirst() throws IOException {
        // The first dashboard finds this APK; the second must show that result before its own
        // search adds the new one.
        apk("Download/old.apk");
        start();
        apk("Android/obb/new.apk");
        homeOf(Robolectric.buildActivity(DashboardActivity.class).setup().get());
        ArrayList<String> seen = new ArrayList<>();
        // Runs tasks one at a time and records each change of the apps label; an initial "(0)" is
        // not recorded.
        while (tasks.runNext()) {
            idle();
            String apps = text(R.id.txt_totalapps);
            if (!apps.equals(seen.isEmpty() ? "(0)" : seen.get(seen.size() - 1)))
                seen.add(apps);
        }
        assertEquals(Arrays.asList("(1)", "(2)"), seen);
    }

    @Test
    public void albumsOpenTheirMediaAndTheSelectionActsOnIt() throws Exception {
        // Two albums result, Camera and Pictures; the text file lies in Camera but is not media.
        File a = make("DCIM/Camera/a.jpg", 10), b = make("DCIM/Camera/b.png", 20), notes = make("DCIM/Camera/notes.txt", 3);
        File p = make("Pictures/p.jpg", 5), v = make("Movies/v.mp4", 30);
        DashboardActivity activity = start();

        MediaActivity images = open(MediaActivity.class, click(activity, home.findViewById(R.id.ll_images)));
        AbsListView albums = images.findViewById(R.id.gridViewFromMediaChooser);
        assertEquals(2, albums.getCount());
        // Album order is not fixed, so the Camera index is taken from the first entry's name.
        int camera = ((BucketEntry) albums.getItemAtPosition(0)).bucketName.equals("Camera") ? 0 : 1;
        // a renamed album still stands for the images in its folder
        select(albums, camera).getMenu().performIdentifierAction(R.id.action_rename, 0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) rename.findViewById(R.id.custom)).getChildAt(0)).setText("Cam");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After renaming, the files live in DCIM/Cam, so the handles are pointed there.
        File cam = new File(a.getParentFile().getParentFile(), "Cam");
        a = new File(cam, "a.jpg");
        b = new File(cam, "b.png");
        notes = new File(cam, "notes.txt");
        ActionMode selection = select(albums, camera);
        // the selection before the rename was left: only the renamed album is selected now
        assertEquals(1, shadowOf(images).getResultIntent().getStringArrayListExtra("list").size());
        selection.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to about a second of real time, idling the looper, until the deleted album
        // leaves the grid.
        for (int i = 0; i < 100 && albums.getCount() > 1; i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(a.exists() || b.exists());
        // Only media are deleted; the text file stays in the folder.
        assertTrue(notes.exists());
        assertEquals(1, albums.getCount());
        assertEquals(0, MediaChooserConstants.SELECTED_MEDIA_COUNT);

        // Opens the remaining Pictures album; the switch button then shows it as a list.
        tap(albums, 0);
        idle();
        images.btn_switchview.performClick();
        AbsListView pictures = images.findViewById(R.id.listViewFromMediaChooser);
        assertTrue(pictures.isShown());
        tap(pictures, 0);
        Intent viewer = shadowOf(images).getNextStartedActivity();
        assertEquals(ZoomCollageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra(ZoomCollageActivity.KEY_SELECTED_INDEX, -1));
        // The viewer gets index 0 and a media list holding only p.jpg.
        assertEquals(Arrays.asList(p.getPath()), Data.getInstance().getMediaList());
        // cut, then paste in the folder screen: the image leaves the album
        select(pictures, 0).getMenu().performIdentifierAction(R.id.action_cut, 0);
        Intent folder = shadowOf(images).getNextStartedActivity();
        // The paste target is the Moved folder, created by writing an empty file into it;
        // returning RESULT_OK then lets the album list drop the cut image.
        Clipboard.getInstance(images).paste(make("Moved/x", 0).getParentFile());
        shadowOf(images).receiveResult(folder, Activity.RESULT_OK, null);
        assertEquals(0, pictures.getCount());

        MediaActivity videos = open(MediaActivity.class, click(activity, home.findViewById(R.id.ll_videos)));
        // The first tap opens the video album, the second tap its only video, whose path reaches
        // the player as "video".
        tap(videos.findViewById(R.id.gridViewFromMediaChooser), 0);
        idle();
        tap(videos.findViewById(R.id.gridViewFromMediaChooser), 0);
        assertEquals(v.getPath(), open(VideoActivityWhats.class, shadowOf(videos).getNextStartedActivity()).getIntent().getStringExtra("video"));
    }

    private ActionMode select(AbsListView list, int position) {
        // Calls the long-click listener directly, then reads the action mode the screen (the
        // list's context) stores in its actionMode field.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
        return ReflectionHelpers.getField(list.getContext(), "actionMode");
    }
}
