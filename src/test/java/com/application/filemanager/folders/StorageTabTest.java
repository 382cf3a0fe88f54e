/*
 * Robolectric tests for the storage page of DashboardActivity and for StorageAnalysisActivity,
 * which sums file sizes per category. setUp registers a primary emulated volume at the external
 * storage root and reports 10 GiB free of 100 GiB for the default storage UUID, so used and total
 * space come from those shadows. tearDown clears the static StorageFragment.externalDir, which one
 * test points at a cache folder. storagePage opens the dashboard with the notification extras that
 * select the storage page, and tap clicks a tile and builds the analysis activity it started. The
 * expected strings tie the written byte counts to the space the shadows report.
 */
package com.application.filemanager.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.filemanager.R;
import com.app.filemanager.testing.MediaStoreProvider;
import com.application.filemanager.StorageAnalysisActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The storage tab of the dashboard and the storage analysis it opens. */
@RunWith(RobolectricTestRunner.class)
public class StorageTabTest {

    /**
     * One GiB is 2^30 bytes; 100 * GB still fits in a long.
     */
    private static final long GB = 1L << 30;
    private File root;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        // Runs AsyncTask work inline, so size scans finish before the assertions read their
        // results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaStoreProvider.register();
        // the host's internal volume: 100 GiB, 10 GiB free
        StorageVolume volume = new StorageVolume.Builder("emulated", root, "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setPrimary(true).setEmulated(true).build();
        // The volume's description is English here; the last test replaces it with a German one.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(volume);
        // Space comes from StorageStatsManager for UUID_DEFAULT: 10 GiB free of 100 GiB, so 90 GiB
        // used.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class))
                .setStorageDeviceFreeAndTotalBytes(StorageManager.UUID_DEFAULT, 10 * GB, 100 * GB);
    }

    @After
    public void tearDown() {
        // externalDir is static, so resetting it keeps the card folder from leaking into later
        // tests.
        StorageFragment.externalDir = null;
    }

    private static File file(File root, String path, int size) throws IOException {
        File file = new File(root, path);
        // Creates missing parent folders for nested paths such as sub/inner.txt.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes, so the file's length is exactly size.
            out.write(new byte[size]);
        }
        return file;
    }

    /** The storage page, opened as the notification deep link opens it. */
    private View storagePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
                .putExtra("click_type", "notification").putExtra("click_value", "app_storage");
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the parent of R.id.ll_storage, the container the page's other views are looked
        // up in.
        return (View) activity.findViewById(R.id.ll_storage).getParent();
    }

    private StorageAnalysisActivity tap(View page, int id) {
        page.findViewById(id).performClick();
        // Takes the next started activity from the application's shadow and builds the analysis
        // activity from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StorageAnalysisActivity analysis = Robolectric.buildActivity(StorageAnalysisActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return analysis;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Joins each category row as name=size, separated by spaces in child order, e.g. "Images=30
     * Videos=30".
     */
    private static String rows(StorageAnalysisActivity analysis) {
        LinearLayout categories = analysis.findViewById(R.id.ll_categories);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            rows.append(text(row, R.id.category_name)).append('=').append(text(row, R.id.category_size)).append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void storagePageShowsUseAndBrowsesThePrimaryStorage() throws IOException {
        file(root, "base.txt", 1);
        file(root, "sub/inner.txt", 1);
        View page = storagePage();

        // Expected text is built with Formatter from the shadowed numbers, so it follows the test
        // locale's number format.
        String used = Formatter.formatFileSize(RuntimeEnvironment.getApplication(), 90 * GB);
        String total = Formatter.formatFileSize(RuntimeEnvironment.getApplication(), 100 * GB);
        assertEquals(used + " | " + total, text(page, R.id.txt_internal));
        ProgressBar progress = page.findViewById(R.id.progress_internal);
        // 90 GiB used of 100 GiB is 90 percent.
        assertEquals(90, progress.getProgress());
        assertTrue(progress.isSelected() && page.findViewById(R.id.img_l_storage).isSelected());
        // Only one volume is registered, so the external row stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rl_external).getVisibility());

        ListView list = page.findViewById(R.id.fragment).findViewById(R.id.listView);
        boolean listed = false;
        // Checks every row because the root listing can hold entries besides base.txt.
        for (int i = 0; i < list.getCount(); i++) listed |= ((File) list.getItemAtPosition(i)).getName().equals("base.txt");
        assertTrue(listed);

        // back goes up inside the page's browser before the exit prompt
        int sub = 0;
        while (!((File) list.getItemAtPosition(sub)).getName().equals("sub")) sub++;
        // Opening sub makes its only child, inner.txt, row 0.
        list.performItemClick(null, sub, sub);
        assertEquals("inner.txt", ((File) list.getItemAtPosition(0)).getName());
        ((DashboardActivity) page.getContext()).onBackPressed();
        // Back restored the root listing with sub at its old position, and no exit dialog was
        // shown.
        assertEquals("sub", ((File) list.getItemAtPosition(sub)).getName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void internalAnalysisSumsEachCategory() throws IOException {
        file(root, "DCIM/a.jpg", 10);
        file(root, "DCIM/b.png", 20);
        file(root, "Movies/c.mp4", 30);
        file(root, "Music/d.mp3", 40);
        file(root, "Download/e.apk", 50);
        file(root, "Docs/f.pdf", 60);
        file(root, "Docs/h.docx", 5);
        file(root, "Docs/g.zip", 70);

        StorageAnalysisActivity analysis = tap(storagePage(), R.id.rl_internal);
        assertEquals("Internal Storage", analysis.getTitle());
        // Used is 100 GiB minus 10 GiB free, i.e. 90 GiB = 92,160 MiB; free is 10 GiB = 10,240
        // MiB.
        assertEquals("Used: 92,160MiB", text(analysis.getWindow().getDecorView(), R.id.txt_used));
        assertEquals("Free: 10,240MiB", text(analysis.getWindow().getDecorView(), R.id.txt_free));
        // Images are 10+20=30, Videos 30, Music 40, Documents 60+5=65 for the pdf and docx, Apps
        // 50 for the apk, and Archives 70 for the zip. These 285 bytes come out of the 90 GiB
        // used, so Others falls just under 92,160 MiB and prints as 92,159MiB.
        assertEquals("Images=30 Videos=30 Music=40 Documents=65 Apps=50 Archives=70 Others=92,159MiB Free=10,240MiB", rows(analysis));
    }

    @Test
    public void externalAnalysisSumsTheCardFiles() throws IOException {
        // the host has no second volume: the card is a folder, handed over as the storage page does
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card");
        file(card, "a.jpg", 10);
        file(card, "m/v.mp4", 20);
        file(card, "m/s.mp3", 30);
        file(card, "d/d.pdf", 40);
        file(card, "d/n.jpg.txt", 5);
        file(card, "x.apk", 50);
        file(card, "z.rar", 60);
        // Registers 2^20 total blocks and 2^18 free and available blocks; the expected figures
        // imply 4096-byte blocks, i.e. 4 GiB total and 1 GiB free, so 3 GiB = 3,072 MiB used.
        ShadowStatFs.registerStats(card, 1 << 20, 1 << 18, 1 << 18);
        // Points the analysis at the card folder through the static field that tearDown clears.
        StorageFragment.externalDir = card;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorageAnalysisActivity.class)
                .putExtra("storage_analysis", "External Storage");
        StorageAnalysisActivity analysis = Robolectric.buildActivity(StorageAnalysisActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Used: 3,072MiB", text(analysis.getWindow().getDecorView(), R.id.txt_used));
        // d/n.jpg.txt counts as a document by its last extension, so Documents is 40+5=45 and
        // Images only a.jpg's 10, while the rar counts as an archive. The categorised files total
        // 215 bytes, leaving Others just under 3,072 MiB, printed as 3,071MiB.
        assertEquals("Images=10 Videos=20 Music=30 Documents=45 Apps=50 Archives=60 Others=3,071MiB Free=1,024MiB", rows(analysis));
    }

    @Test
    public void storageLineFindsTheInternalVolumeWhateverItsLanguage() {
        // the same volume on a device set to German
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // Drops the English-labelled volume from setUp, so only the German one can be found.
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolume.Builder("emulated", root, "Interner gemeinsamer Speicher",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setPrimary(true).setEmulated(true).build());
        String used = Formatter.formatFileSize(RuntimeEnvironment.getApplication(), 90 * GB);
        String total = Formatter.formatFileSize(RuntimeEnvironment.getApplication(), 100 * GB);
        // Same 90 GiB used of 100 GiB as with the English label.
        assertEquals(used + " | " + total, text(storagePage(), R.id.txt_internal));
    }
}
