/*
 * Tests the contacts and SMS backup screen, opened from the app-backup screen's menu and pointed
 * at an in-memory provider mounted under the contacts or sms authority. AsyncTask work runs
 * inline, and helpers idle the main looper after each action, so a backup, restore or delete has
 * finished and its dialog is showing when checked. Backups are XML files in the AppPreference
 * storage folder, named by kind and by wall-clock second. The tests list that folder directly and
 * compare it with the counters, title and list the screen shows. Overwrite mode and SMS permission
 * are switched per test through shared preferences and the shadow application.
 */
package com.application.filemanager.custom.systembackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.filemanager.R;
import com.application.filemanager.custom.appbackup.AppBackupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Contacts and SMS backups: taken from the providers to XML files, restored, overwritten, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
public class BackupSystemBackupTest {

    private Application app;
    /**
     * One folder holds both kinds of backup, so the folder listing can include contacts and SMS
     * files together.
     */
    private File dir;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        app = RuntimeEnvironment.getApplication();
        // Granted up front so backup and restore run without a permission request. The last test
        // denies READ_SMS to reach the request path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_SMS);
        dir = new File(AppPreference.getInstance(app).getStorageLocation());
    }

    /** The screen as the app-backup screen's menu opens it. */
    private static AllBackupActivity open(int menuItem) {
        // The screen is built from the very intent the host's menu started, so it gets the same
        // extras a user would.
        AppBackupActivity host = Robolectric.buildActivity(AppBackupActivity.class).setup().get();
        assertTrue(shadowOf(host).clickMenuItem(menuItem));
        Intent intent = shadowOf(host).getNextStartedActivity();
        AllBackupActivity a = Robolectric.buildActivity(AllBackupActivity.class, intent).setup().visible().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AllBackupActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(AllBackupActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sorting by name puts files of one kind in time order, since the names end in date and time
     * digits. A missing folder gives an empty list.
     */
    private List<File> backups() {
        File[] files = dir.listFiles();
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort(null);
        return list;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Idles first so the list lays out its children. The position is a child index, which equals
     * the adapter position only while the list is unscrolled.
     */
    private static View row(AllBackupActivity a, int position) {
        ListView list = a.findViewById(R.id.backup_list);
        idle();
        return list.getChildAt(position);
    }

    private static void tapRow(AllBackupActivity a, int position) {
        ListView list = a.findViewById(R.id.backup_list);
        list.performItemClick(row(a, position), position, 0);
        idle();
    }

    private static void longPressRow(AllBackupActivity a, int position) {
        ListView list = a.findViewById(R.id.backup_list);
        // Calls the list's long-click listener directly; in these tests this is what starts
        // selection with that row.
        list.getOnItemLongClickListener().onItemLongClick(list, row(a, position), position, 0);
        idle();
    }

    /**
     * Presses the positive button on the newest dialog. It is used for both the overwrite warning
     * and the delete confirmation.
     */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void contactsBackupWritesTwoContactsAndRestoresThem() throws Exception {
        // Mounting under the contacts authority routes the app's ContactsContract queries and
        // inserts to this provider.
        BackupStandInProvider contacts = Robolectric.setupContentProvider(BackupStandInProvider.class, "com.android.contacts");
        contacts.addContact("Ann", "111");
        contacts.addContact("Bob", "222");

        AllBackupActivity a = open(R.id.appbackup_contacts);
        assertEquals("Contacts Backup", a.getTitle().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_backup_layout).getVisibility());
        assertEquals("No Contacts backup found.\nTap Backup to create one.", text(a, R.id.no_backup_msg));
        // The first-backup button lives in the empty layout. Its backup writes one file named
        // contacts_ followed by date and time digits.
        click(a, R.id.btn_first_backup);

        List<File> files = backups();
        assertEquals(1, files.size());
        assertTrue(files.get(0).getName().matches("contacts_\\d{8}_\\d{6}\\.xml"));
        String xml = read(files.get(0));
        // Type 2 is Phone.TYPE_MOBILE as stored by addContact. The count attribute equals the
        // number of contact elements.
        assertTrue(xml, xml.contains("<contacts count=\"2\"><contact name=\"Ann\" number=\"111\" type=\"2\" />"
                + "<contact name=\"Bob\" number=\"222\" type=\"2\" /></contacts>"));
        assertEquals("Backup complete", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.backup_layout).getVisibility());
        assertEquals("Total backups: 1", text(a, R.id.total_backups));
        assertEquals("2", ((TextView) row(a, 0).findViewById(R.id.backup_count)).getText().toString());

        // Both tables are emptied so the restore's inserts are the only rows. Tapping a row
        // restores that backup.
        contacts.rawContacts.clear();
        contacts.rows.clear();
        tapRow(a, 0);
        // Two raw contacts means one is inserted per contact. The phones query then pairs each
        // restored number with its restored name.
        assertEquals(2, contacts.rawContacts.size());
        android.database.Cursor phones = app.getContentResolver().query(
                android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"display_name", "data1"}, null, null, null);
        List<String> restored = new ArrayList<>();
        while (phones.moveToNext()) restored.add(phones.getString(0) + "=" + phones.getString(1));
        phones.close();
        assertEquals(Arrays.asList("Ann=111", "Bob=222"), restored);
    }

    @Test
    public void smsBackupWritesTwoMessagesAndRestoresThem() throws Exception {
        BackupStandInProvider sms = Robolectric.setupContentProvider(BackupStandInProvider.class, "sms");
        // The body holds XML special characters. The file must escape them as entities, and the
        // restore must turn them back.
        sms.rows.add(message("555", "Hi <there> & you", 1000));
        sms.rows.add(message("666", "Bye", 2000));

        AllBackupActivity a = open(R.id.appbackup_sms);
        click(a, R.id.btn_first_backup);

        List<File> files = backups();
        assertEquals(1, files.size());
        assertTrue(files.get(0).getName().startsWith("sms_"));
        assertTrue(read(files.get(0)).contains("<smses count=\"2\"><sms address=\"555\" body=\"Hi &lt;there&gt; &amp; you\" date=\"1000\" type=\"1\" read=\"1\" />"));

        sms.rows.clear();
        tapRow(a, 0);
        assertEquals(2, sms.rows.size());
        // Order, keys and values must all match what was backed up, including the body restored to
        // its raw text.
        assertEquals(message("555", "Hi <there> & you", 1000).toString(), sms.rows.get(0).toString());
        assertEquals(message("666", "Bye", 2000).toString(), sms.rows.get(1).toString());
    }

    /**
     * Values are stored as strings, like the columns the backup reads.
     */
    private static ContentValues message(String address, String body, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", String.valueOf(date));
        v.put("type", "1");
        v.put("read", "1");
        return v;
    }

    @Test
    public void newBackupKeepsTheOldOneUnlessOverwriteIsOnAfterAWarning() throws Exception {
        Robolectric.setupContentProvider(BackupStandInProvider.class, "sms").rows.add(message("555", "Hi", 1000));
        AllBackupActivity a = open(R.id.appbackup_sms);
        // Waits for the next wall-clock second to start, so the next two backups share a second
        // and a file name. For example, at 300 ms past a second, this sleeps 700 ms.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        click(a, R.id.btn_first_backup);
        click(a, R.id.btn_backup); // the same second: the same file, written again
        assertEquals("Total backups: 1", text(a, R.id.total_backups));
        Thread.sleep(1100); // backups are named by the second of the wall clock
        click(a, R.id.btn_backup);
        assertEquals(2, backups().size());
        assertEquals("Total backups: 2", text(a, R.id.total_backups));

        // Turns on overwrite by writing the preference directly. The next backup then warns first
        // and keeps both files until the warning is confirmed.
        app.getSharedPreferences("backup_preferences", 0).edit().putBoolean(AppPreference.KEY_OVERRIDE_BACKUP, true).commit();
        Thread.sleep(1100); // backups are named by the second of the wall clock
        click(a, R.id.btn_backup);
        assertEquals(2, backups().size());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A backup already exists. It will be overwritten. Continue?", shadowOf(warning).getMessage().toString());
        confirm();
        List<File> files = backups();
        assertEquals(1, files.size());
        // After the confirmation, a single file remains, and the reloaded list shows that same
        // file first.
        assertEquals(files.get(0), a.adapter.files.get(0));
        assertEquals("Total backups: 1", text(a, R.id.total_backups));
    }

    @Test
    public void selectedBackupsAreSharedAndDeletedWithTheCounters() throws Exception {
        // Mounted empty. The screen counts only the sms_ files, so the contacts file is not among
        // the two backups.
        Robolectric.setupContentProvider(BackupStandInProvider.class, "sms");
        dir.mkdirs();
        Files.write(new File(dir, "sms_20240101_100000.xml").toPath(), "<smses count=\"0\" />".getBytes());
        Files.write(new File(dir, "sms_20240102_100000.xml").toPath(), "<smses count=\"0\" />".getBytes());
        Files.write(new File(dir, "contacts_20240102_100000.xml").toPath(), "<contacts count=\"0\" />".getBytes());

        AllBackupActivity a = open(R.id.appbackup_sms);
        assertEquals("Total backups: 2", text(a, R.id.total_backups));
        assertEquals("SMS Backup", text(a, R.id.txt_backupname));
        // Selection starts with a long press, and each tap toggles a row. The title shows SMS(n)
        // for n selected rows and returns to SMS Backup when the selection is cleared.
        longPressRow(a, 0);
        assertEquals("SMS(1)", text(a, R.id.txt_backupname));
        tapRow(a, 1);
        assertEquals("SMS(2)", text(a, R.id.txt_backupname));
        tapRow(a, 1);
        assertEquals("SMS(1)", text(a, R.id.txt_backupname));
        // Row 1 was toggled on and off, so only row 0, the list's first file, is shared and then
        // deleted.
        File selected = a.adapter.files.get(0);

        click(a, R.id.btn_share);
        // Sharing goes through a chooser. The inner intent carries one content URI per selected
        // file.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("com.app.filemanager.provider", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith(selected.getName()));

        click(a, R.id.btn_delete);
        confirm();
        assertFalse(selected.exists());
        // Two files remain: the other SMS backup and the contacts file, which this screen never
        // touches.
        assertEquals(2, backups().size());
        assertEquals("Total backups: 1", text(a, R.id.total_backups));
        assertEquals("SMS Backup", text(a, R.id.txt_backupname));

        // Deleting the last SMS backup switches to the empty layout, even though the contacts file
        // is still in the folder.
        longPressRow(a, 0);
        click(a, R.id.btn_delete);
        confirm();
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_backup_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.backup_layout).getVisibility());
    }

    @Test
    public void confirmedOverwriteAsksForTheSmsPermissionBeforeTheBackup() throws Exception {
        Robolectric.setupContentProvider(BackupStandInProvider.class, "sms").rows.add(message("555", "Hi", 1000));
        dir.mkdirs();
        File old = new File(dir, "sms_20240101_100000.xml");
        Files.write(old.toPath(), "<smses count=\"0\" />".getBytes());
        // With READ_SMS denied and overwrite on, the confirmed warning must ask for the permission
        // and write nothing yet, which leaves only the old file.
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        app.getSharedPreferences("backup_preferences", 0).edit().putBoolean(AppPreference.KEY_OVERRIDE_BACKUP, true).commit();

        AllBackupActivity a = open(R.id.appbackup_sms);
        click(a, R.id.btn_backup);
        confirm();
        assertEquals(Arrays.asList(old), backups());
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS}, request.requestedPermissions);

        // the user allows it: the backup is taken then, over the old one
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // The result uses the request's own code and permissions. Granting on the shadow
        // application first means any later permission check by the screen passes too.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertFalse(old.exists());
        assertEquals(1, backups().size());
    }
}
