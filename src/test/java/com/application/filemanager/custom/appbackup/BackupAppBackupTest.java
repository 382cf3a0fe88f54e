/*
 * Exercises the app-backup screen and its two fragments under Robolectric, with packages and APK
 * archives registered on the shadow package manager. AsyncTask work runs inline, and the main
 * looper is idled after start and after each action, so lists are filled before they are read. The
 * installed fragment lists user apps, marks those with a file named after their label in the Apps
 * folder, and backs up the selected APK by copying it. The archived fragment lists the readable
 * APKs there, marks installed ones, restores through an ACTION_VIEW intent and deletes through the
 * activity menu. A final test queries the app cache database directly.
 */
package com.application.filemanager.custom.appbackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import com.app.filemanager.R;
import com.application.filemanager.custom.systembackup.AppPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** App backup: installed user apps backed up as APK files, archived APKs restored and deleted. */
@RunWith(RobolectricTestRunner.class)
public class BackupAppBackupTest {

    /**
     * The Apps folder under AppPreference's storage location. Backups are written here and the
     * archived tab reads from here.
     */
    private File backupDir;

    @Before
    public void setUp() {
        // Makes AsyncTask bodies run on the calling thread. Only their posted results then wait
        // for a main-looper idle.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backupDir = new File(AppPreference.getInstance(RuntimeEnvironment.getApplication()).getStorageLocation(), "Apps");
    }

    /**
     * Creates the folder if needed and writes the content as UTF-8, replacing any file of that
     * name.
     */
    private static File file(File dir, String name, String content) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    /**
     * The label comes from nonLocalizedLabel, and the two requested permissions feed the count and
     * dialog checks. sourceDir and publicSourceDir both point at apk, the file a backup copies
     * from.
     */
    private static PackageInfo pkg(String name, String label, int flags, File apk) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        p.requestedPermissions = new String[]{"android.permission.INTERNET", "android.permission.CAMERA"};
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = name;
        p.applicationInfo.nonLocalizedLabel = label;
        p.applicationInfo.flags = flags;
        p.applicationInfo.sourceDir = p.applicationInfo.publicSourceDir = apk.getPath();
        return p;
    }

    /**
     * Installs on the shadow package manager, so the screen's installed-package queries return it.
     */
    private static void install(PackageInfo p) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** The APK file is an archive the package manager can read. */
    private static void archive(File apk, String name, String label) {
        // Registers archive info for that path only. The file itself need not exist yet, as in the
        // backup test, where the copy creates it later.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackageArchiveInfo(apk.getPath(), pkg(name, label, 0, apk));
    }

    /**
     * Builds, shows and idles the screen, so both fragments have finished their first load.
     */
    private static AppBackupActivity start() {
        AppBackupActivity a = Robolectric.buildActivity(AppBackupActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Builds a fresh menu and runs create and then prepare, the order Android uses. The delete
     * item's visibility then reflects the current selection without a real toolbar.
     */
    private static boolean deleteShown(AppBackupActivity a) {
        Menu menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.appbackup_delete).isVisible();
    }

    /**
     * Returns the first attached fragment of the given type. If there is none, the test fails with
     * an error naming the class.
     */
    private static <T extends Fragment> T frag(AppBackupActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type);
    }

    /**
     * Reads labels from the adapter itself, so rows not laid out on screen are included.
     */
    private static List<String> names(android.widget.Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((AppInfo) adapter.getItem(i)).getAppName());
        return names;
    }

    /**
     * Idles first so pending adapter changes reach the list, then matches rows on their app_name
     * text. Only laid-out child rows are searched, so a row off screen is not found.
     */
    private static View row(ListView list, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Uses the row's adapter position, so the list's item-click listener fires as it would for a
     * user tap.
     */
    private static void click(ListView list, String name) {
        View row = row(list, name);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    @Test
    public void installedTabListsUserAppsWithTheirArchivedMark() throws Exception {
        // Sys carries FLAG_SYSTEM and must be left out of the list.
        install(pkg("com.example.notes", "Notes", 0, file(Environment.getExternalStorageDirectory(), "n.apk", "notes")));
        install(pkg("com.example.maps", "Maps", 0, file(Environment.getExternalStorageDirectory(), "m.apk", "maps")));
        install(pkg("com.example.system", "Sys", ApplicationInfo.FLAG_SYSTEM, file(Environment.getExternalStorageDirectory(), "s.apk", "s")));
        // Only Notes has a file named after its label in the Apps folder. That file is what makes
        // its row read Archived.
        file(backupDir, "Notes.apk", "notes");

        AppBackupActivity a = start();
        InstalledFrag installed = frag(a, InstalledFrag.class);
        List<String> names = names(installed.apkAdapter);
        assertTrue(names.contains("Notes"));
        assertTrue(names.contains("Maps"));
        assertFalse(names.contains("Sys"));

        ListView list = installed.getView().findViewById(R.id.installed_list);
        assertEquals("Archived", ((TextView) row(list, "Notes").findViewById(R.id.txt_archived)).getText().toString());
        assertEquals("", ((TextView) row(list, "Maps").findViewById(R.id.txt_archived)).getText().toString());
        // The count shows the two permissions from pkg. Tapping it lists them one per line, in the
        // order requested.
        TextView perms = row(list, "Maps").findViewById(R.id.app_per_count);
        assertEquals("2 permissions", perms.getText().toString());
        perms.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("android.permission.INTERNET\nandroid.permission.CAMERA", shadowOf(dialog).getMessage().toString());
    }

    /**
     * Selects the row, then presses backup. The copy runs inline, and the idle delivers the toast
     * and the list refresh.
     */
    private ListView backUp(AppBackupActivity a, String name) {
        InstalledFrag installed = frag(a, InstalledFrag.class);
        ListView list = installed.getView().findViewById(R.id.installed_list);
        click(list, name);
        installed.getView().findViewById(R.id.btn_backup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void backupCopiesTheSelectedApkAndTheArchivedTabReloads() throws Exception {
        File source = file(Environment.getExternalStorageDirectory(), "base.apk", "apk bytes");
        install(pkg("com.example.notes", "Notes", 0, source));
        // Archive info is registered before Notes.apk exists, so once the backup writes it, the
        // archived tab can read it on reload.
        archive(new File(backupDir, "Notes.apk"), "com.example.notes", "Notes");

        AppBackupActivity a = start();
        ListView list = backUp(a, "Notes");

        File copy = new File(backupDir, "Notes.apk");
        // The backup must be a byte-for-byte copy of the installed source file.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("Backup saved in " + AppBackupActivity.PATH, ShadowToast.getTextOfLatestToast());
        assertEquals("Archived", ((TextView) row(list, "Notes").findViewById(R.id.txt_archived)).getText().toString());
        // One entry in the archived tab shows the backup also reloaded the other fragment.
        assertEquals(1, frag(a, ArchivedFrag.class).archivedAdapter.getCount());
    }

    @Test
    public void archivedTabMarksInstalledPackagesAndRestoreOpensTheInstaller() throws Exception {
        install(pkg("com.example.notes", "Notes", 0, file(Environment.getExternalStorageDirectory(), "n.apk", "n")));
        archive(file(backupDir, "Notes.apk", "n"), "com.example.notes", "Notes");
        File old = file(backupDir, "Old.apk", "o");
        archive(old, "com.example.old", "Old");
        // Notes.apk and Old.apk are readable archives and readme.txt is not, which gives two rows.
        // Notes reads Installed because its package is installed; Old does not.
        file(backupDir, "readme.txt", "not an apk");

        AppBackupActivity a = start();
        ArchivedFrag archived = frag(a, ArchivedFrag.class);
        ListView list = archived.getView().findViewById(R.id.archived_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, archived.getView().findViewById(R.id.txt_no_backup).getVisibility());
        assertEquals("Installed", ((TextView) row(list, "Notes").findViewById(R.id.txt_archived)).getText().toString());
        assertEquals("", ((TextView) row(list, "Old").findViewById(R.id.txt_archived)).getText().toString());

        click(list, "Old");
        // Restore hands the selected archive to an ACTION_VIEW intent with the package-archive
        // type and a content URI under the app's provider authority.
        archived.getView().findViewById(R.id.btn_restore).performClick();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.app.filemanager.provider", install.getData().getAuthority());
    }

    @Test
    public void deleteRemovesTheSelectedBackupsAndTheListReloads() throws Exception {
        archive(file(backupDir, "Notes.apk", "n"), "com.example.notes", "Notes");
        archive(file(backupDir, "Old.apk", "o"), "com.example.old", "Old");

        AppBackupActivity a = start();
        ArchivedFrag archived = frag(a, ArchivedFrag.class);
        ListView list = archived.getView().findViewById(R.id.archived_list);
        // The delete item stays hidden until a row is selected. After the delete, the selection is
        // cleared and the item hides again.
        assertFalse(deleteShown(a));
        click(list, "Old");
        assertTrue(deleteShown(a));

        assertTrue(shadowOf(a).clickMenuItem(R.id.appbackup_delete));
        // Lets the deletion's reload reach the adapter before the names are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(backupDir, "Old.apk").exists());
        assertTrue(new File(backupDir, "Notes.apk").exists());
        assertEquals(List.of("Notes"), names(list.getAdapter()));
        assertFalse(deleteShown(a));
    }

    @Test
    public void aBackupThatCannotReadTheApkSaysSoAndLeavesNoArchive() throws Exception {
        // sourceDir points at a file that is never written, so the copy must fail. The test
        // expects no Notes.apk, a toast starting Backup failed: , and no Archived mark.
        install(pkg("com.example.notes", "Notes", 0, new File(Environment.getExternalStorageDirectory(), "gone.apk")));

        AppBackupActivity a = start();
        ListView list = backUp(a, "Notes");

        assertFalse(new File(backupDir, "Notes.apk").exists());
        // The toast text doubles as the assertion message, so a failure shows what was said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Backup failed: "));
        assertEquals("", ((TextView) row(list, "Notes").findViewById(R.id.txt_archived)).getText().toString());
    }

    @Test
    public void bothTabsComeBackAfterARotation() throws Exception {
        install(pkg("com.example.notes", "Notes", 0, file(Environment.getExternalStorageDirectory(), "n.apk", "n")));
        archive(file(backupDir, "Old.apk", "o"), "com.example.old", "Old");

        // recreate() destroys and rebuilds the activity as a configuration change does. Both
        // fragments must load again, and the reload button must keep Notes listed.
        AppBackupActivity a = Robolectric.buildActivity(AppBackupActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        InstalledFrag installed = frag(a, InstalledFrag.class);
        assertTrue(names(installed.apkAdapter).contains("Notes"));
        assertEquals(List.of("Old"), names(frag(a, ArchivedFrag.class).archivedAdapter));
        installed.getView().findViewById(R.id.btn_reload).performClick();
        assertTrue(names(installed.apkAdapter).contains("Notes"));
    }

    @Test
    public void theAppCacheLooksUpAPackageByItsInstallState() throws Exception {
        PackageInfo notes = pkg("com.example.notes", "Notes", 0, file(Environment.getExternalStorageDirectory(), "n.apk", "n"));
        install(notes);
        // Clears the helper's static instance, so getInstance builds a new one over this test's
        // application instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(AppCacheDBHelper.class, "appCacheDBHelper", null);
        AppCacheDBHelper cache = AppCacheDBHelper.getInstance(RuntimeEnvironment.getApplication());
        cache.addPackageInfo(notes);

        // With true, the lookup returns the one cached row for the installed package. With false,
        // it returns nothing for the same package.
        List<AppInfo> found = cache.fetchAppListByPackageName("com.example.notes", true);
        assertEquals(1, found.size());
        assertEquals("Notes", found.get(0).getAppName());
        assertTrue(cache.fetchAppListByPackageName("com.example.notes", false).isEmpty());
    }
}
