/*
 * Drives FolderDetailsActivity on folders built under the test's external storage. Each test
 * creates files with FoldersTesting.file and opens the activity through open, which keeps the
 * activity, its first fragment and its list. It then reads the adapter's private items through
 * rows and row. Selection operations call the fragment's onActionItemClicked with items from its
 * current action mode, and dialogs are answered through their positive button. Results are checked
 * in started intents, toasts, files on disk and the listed rows.
 */
package com.application;

import static com.application.FoldersTesting.field;
import static com.application.FoldersTesting.file;
import static com.application.FoldersTesting.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.R;
import com.application.filemanager.clipboard.Clipboard;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.folders.FolderActivity;
import com.application.filemanager.folders.FolderFilesFragment;
import com.application.filemanager.custom.ZoomCollageActivity;
import com.application.whatsCleanner.activity.VideoActivityWhats;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

/** FolderDetailsActivity on a folder: its files by day, the type filter, taps and the action mode's operations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FoldersDetailsTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    private FolderDetailsActivity activity;
    private FolderFilesFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() {
        FoldersTesting.providers();
    }

    private void open(String folder) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderDetailsActivity.class)
                .putExtra("folder_path", new File(Environment.getExternalStorageDirectory(), folder).getPath());
        activity = Robolectric.buildActivity(FolderDetailsActivity.class, intent).setup().visible().get();
        settle();
        // The activity's first fragment is taken as the folder's file list that the action-mode
        // helpers drive.
        fragment = (FolderFilesFragment) activity.getSupportFragmentManager().getFragments().get(0);
        list = activity.findViewById(R.id.sectioned_recycler_view);
    }

    /** The rows as listed: [label] for a day's header, else the file's name. */
    private String rows() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (MediaData row : FoldersTesting.<List<MediaData>>field(list.getAdapter(), "items")) {
            // A media type of 0 marks a header row; every other row is a file.
            rows.append(row.getMediaType() == 0 ? "[" + row.getMediaTitle() + "] " : row.getMediaTitle() + " ");
        }
        return rows.toString().trim();
    }

    private View row(String name) throws Exception {
        settle();
        List<MediaData> items = field(list.getAdapter(), "items");
        for (int i = 0; i < items.size(); i++) {
            // findViewByPosition returns only rows that are laid out; the h2000dp screen keeps
            // every row of these small folders on screen.
            if (name.equals(items.get(i).getMediaTitle())) return list.getLayoutManager().findViewByPosition(i);
        }
        // A name missing from the items fails the test with that name as the message.
        throw new AssertionError(name);
    }

    private ActionMode mode() throws Exception {
        return field(fragment, "actionMode");
    }

    private void action(int id) throws Exception {
        // Calls the fragment's handler directly with the item from the live action mode's menu, so
        // each call needs an open action mode.
        fragment.onActionItemClicked(mode(), mode().getMenu().findItem(id));
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the click run before the test checks its
        // result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void filter(int id) {
        // The type filters are items of the activity's options menu.
        shadowOf(activity).clickMenuItem(id);
    }

    @Test
    public void listsEveryFileBelowByDayGridFirstAndFiltersByType() throws Exception {
        file("Docs/a.jpg", 0);
        file("Docs/b.docx", 1000);
        // Files in subfolders are listed too: sub/c.pdf appears with the folder's own files.
        file("Docs/sub/c.pdf", 3 * DAY);
        file("Docs/d.mp4", 3 * DAY + 1000);
        file("Docs/e.PPTX", 3 * DAY + 2000);
        // Neither the hidden file nor the .exe appears in any expected listing.
        file("Docs/.hidden.txt", 0);
        file("Docs/f.exe", 0);
        // A file made 3 * DAY ago falls under the header for that date in dd/MM/yy form, while
        // ages of 0 and 1000 ms stay under Today.
        String old = new SimpleDateFormat("dd/MM/yy").format(System.currentTimeMillis() - 3 * DAY);
        open("Docs");

        assertEquals("Docs", activity.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
        // Today's image and document each get their own header, while the three older files share
        // one and run by the ages given to file, smallest first.
        assertEquals("[Today] a.jpg [Today] b.docx [" + old + "] c.pdf d.mp4 e.PPTX", rows());
        filter(R.id.category_docs);
        // e.PPTX passes the documents filter, so the type check ignores case.
        assertEquals("[Today] b.docx [" + old + "] e.PPTX", rows());
        filter(R.id.category_videos);
        assertEquals("[" + old + "] d.mp4", rows());
        filter(R.id.category_all);
        assertEquals("[Today] a.jpg [Today] b.docx [" + old + "] c.pdf d.mp4 e.PPTX", rows());

        new File(Environment.getExternalStorageDirectory(), "Empty").mkdir();
        open("Empty");
        // An empty folder shows the no-files text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_files).getVisibility());
    }

    @Test
    public void aWhatsAppFolderHasAStatusTab() throws Exception {
        // Opening the WhatsApp folder shows two tabs, and the file under Media is still listed in
        // the first one.
        file("WhatsApp/Media/a.jpg", 0);
        open("WhatsApp");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getTabCount());
        assertEquals("Status", ((android.widget.TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.nav_label)).getText().toString());
        assertEquals("[Today] a.jpg", rows());
    }

    @Test
    public void tapsOpenTheViewerAtTheImageThePlayerOrAnotherApp() throws Exception {
        file("Docs/v.mp4", 0);
        file("Docs/a.jpg", 1000);
        File b = file("Docs/b.jpg", 2000);
        file("Docs/p.pdf", 3000);
        open("Docs");

        row("b.jpg").performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZoomCollageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets an index into the shared media list; index 1 and entry 1 of Data's list
        // must both point at b.jpg so that it opens at the tapped image.
        assertEquals(1, viewer.getIntExtra("selectedindex", -1));
        assertEquals(b.getPath(), Data.getInstance().getMediaList().get(1));

        row("v.mp4").performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        // Videos go to VideoActivityWhats with the path in the "video" extra.
        assertEquals(VideoActivityWhats.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("video").endsWith("Docs/v.mp4"));

        row("p.pdf").performClick();
        Intent other = shadowOf(activity).getNextStartedActivity();
        // Other files are handed to another app by a view intent carrying the MIME of their
        // extension.
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("application/pdf", other.getType());
    }

    @Test
    public void renamesTheOneSelectedFile() throws Exception {
        File b = file("Docs/b.txt", 0);
        File c = file("Docs/c.txt", 1000);
        open("Docs");

        row("b.txt").performLongClick();
        // A long click starts the action mode with one item selected, and rename is offered for a
        // single file.
        assertEquals("1 selected", mode().getTitle().toString());
        assertTrue(mode().getMenu().findItem(R.id.action_rename).isVisible());
        assertEquals("Add to home screen", mode().getMenu().findItem(R.id.menu_add_homescreen_icon).getTitle().toString());

        action(R.id.action_rename);
        EditText name = dialog().findViewById(android.R.id.edit);
        assertEquals("b.txt", name.getText().toString());
        // Selection end 1 is the length of the base name "b", so only the part before .txt is
        // preselected.
        assertEquals(1, name.getSelectionEnd());
        name.setText("c.txt");
        ok();
        // Renaming onto an existing name fails with a toast and leaves b.txt in place.
        assertEquals("File could not be renamed to c.txt", ShadowToast.getTextOfLatestToast());
        assertTrue(b.exists());

        action(R.id.action_rename);
        ((EditText) dialog().findViewById(android.R.id.edit)).setText("n.txt");
        ok();
        assertEquals("File renamed", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(c.getParent(), "n.txt").exists());
        assertFalse(b.exists());
        // n.txt takes b.txt's place at the top, and the action mode closes after a rename.
        assertEquals("[Today] n.txt c.txt", rows());
        assertEquals(null, mode());
    }

    @Test
    public void deletesAfterConfirmingAndTellsTheCallerOnUp() throws Exception {
        file("Docs/a.jpg", 0);
        File b = file("Docs/b.txt", 1000);
        File c = file("Docs/c.txt", 2000);
        open("Docs");

        row("b.txt").performLongClick();
        // While the action mode is open, a plain click adds a row to the selection.
        row("c.txt").performClick();
        assertEquals("2 selected", mode().getTitle().toString());
        // With two items selected, rename is hidden.
        assertFalse(mode().getMenu().findItem(R.id.action_rename).isVisible());
        action(R.id.action_delete);
        assertEquals("Delete 2 items?", shadowOf(dialog()).getMessage().toString());
        ok();
        settle();

        assertFalse(b.exists() || c.exists());
        assertEquals("2 files deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(rows().contains(".txt"));
        // After the all filter only a.jpg remains, so both deleted rows are gone from every view.
        filter(R.id.category_all);
        assertEquals("[Today] a.jpg", rows());

        // Up after a delete finishes with RESULT_OK, so the caller learns that the folder changed.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void cutsSharesDescribesAndPinsTheSelection() throws Exception {
        File a = file("Docs/a.jpg", 0);
        file("Docs/b.jpg", 1000);
        File dst = new File(Environment.getExternalStorageDirectory(), "Dst");
        dst.mkdir();
        open("Docs");

        row("a.jpg").performLongClick();
        action(R.id.action_selectAll);
        action(R.id.action_info);
        // The info dialog's title counts the selection, and its message lists each name and ends
        // with the common type.
        assertEquals("2 selected", shadowOf(dialog()).getTitle().toString());
        String info = shadowOf(dialog()).getMessage().toString();
        assertTrue(info, info.contains("a.jpg") && info.contains("b.jpg") && info.endsWith("Type: image/jpeg"));

        action(R.id.action_share);
        // Sharing starts a chooser, and the wrapped SEND_MULTIPLE intent carries one stream per
        // selected file.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        action(R.id.menu_add_homescreen_icon);
        // Pinning creates one shortcut per selected file and closes the action mode.
        assertEquals(2, activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        assertEquals(null, mode());

        // A new long press is needed because pinning ended the previous action mode.
        row("a.jpg").performLongClick();
        action(R.id.action_selectAll);
        assertEquals("2 selected", mode().getTitle().toString());
        action(R.id.action_cut);
        Intent paste = shadowOf(activity).getNextStartedActivity();
        // Cut opens FolderActivity at the storage root to choose a destination.
        assertEquals(FolderActivity.class.getName(), paste.getComponent().getClassName());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), paste.getStringExtra("directory"));
        // The test pastes into Dst itself through the Clipboard singleton, in place of a choice
        // made in FolderActivity; the file is moved, not copied.
        Clipboard.getInstance(activity).paste(dst);
        assertTrue(new File(dst, "a.jpg").exists());
        assertFalse(a.exists());
        // Even a cancelled result from the paste screen refreshes the list, so the moved images no
        // longer show.
        shadowOf(activity).receiveResult(paste, Activity.RESULT_CANCELED, null);
        assertFalse(rows().contains(".jpg"));
    }
}
