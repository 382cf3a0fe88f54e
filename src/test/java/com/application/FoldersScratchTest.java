package com.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.R;
import com.application.filemanager.custom.MediaData;
import com.application.recentfiles.FolderFilesItemAdapterNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FoldersScratchTest {

    static File file(File dir, String name, long time) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(name.getBytes()); }
        f.setLastModified(time);
        return f;
    }

    @SuppressWarnings("unchecked")
    static List<MediaData> items(RecyclerView rv) throws Exception {
        Field f = FolderFilesItemAdapterNew.class.getDeclaredField("items");
        f.setAccessible(true);
        return (List<MediaData>) f.get(rv.getAdapter());
    }

    @org.junit.Before
    public void picasso() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.app.filemanager.com.squareup.picasso");
    }

    @Test
    public void run() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Docs");
        long now = System.currentTimeMillis();
        file(dir, "a.jpg", now);
        file(dir, "b.docx", now - 1000);
        file(new File(dir, "sub"), "c.pdf", now - 3 * 86400000L);
        file(dir, "d.mp4", now - 3 * 86400000L - 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderDetailsActivity.class).putExtra("folder_path", dir.getAbsolutePath());
        FolderDetailsActivity a = Robolectric.buildActivity(FolderDetailsActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(R.id.sectioned_recycler_view);
        for (MediaData m : items(rv)) System.out.println("ITEM " + m.getMediaType() + " " + m.getMediaTitle());
        System.out.println("children " + rv.getChildCount());
        View first = rv.getLayoutManager().findViewByPosition(1);
        System.out.println("first " + first);
        first.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("title " + a.getTitle());
        androidx.fragment.app.Fragment frag = a.getSupportFragmentManager().getFragments().get(0);
        Field am = frag.getClass().getDeclaredField("actionMode");
        am.setAccessible(true);
        androidx.appcompat.view.ActionMode mode = (androidx.appcompat.view.ActionMode) am.get(frag);
        System.out.println("mode " + mode + " title " + mode.getTitle() + " rename visible " + mode.getMenu().findItem(R.id.action_rename).isVisible()
            + " home " + mode.getMenu().findItem(R.id.menu_add_homescreen_icon).getTitle());
        androidx.appcompat.view.ActionMode.Callback cb = (androidx.appcompat.view.ActionMode.Callback) frag;
        cb.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_rename));
        android.app.AlertDialog dlg = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        android.widget.EditText et = dlg.findViewById(android.R.id.edit);
        System.out.println("edit text " + et.getText() + " sel " + et.getSelectionStart() + "-" + et.getSelectionEnd());
        et.setText("z.jpg");
        dlg.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("renamed " + new File(dir, "z.jpg").exists() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (MediaData m : items(rv)) System.out.println("ITEM " + m.getMediaType() + " " + m.getMediaTitle());
        System.out.println("mode after " + am.get(frag));
        // delete two
        rv.getLayoutManager().findViewByPosition(3).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        rv.getLayoutManager().findViewByPosition(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mode = (androidx.appcompat.view.ActionMode) am.get(frag);
        System.out.println("mode title " + mode.getTitle());
        cb.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_delete));
        dlg = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dlg shown " + dlg.isShowing() + " " + shadowOf(dlg).getMessage());
        dlg.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && new File(dir, "b.docx").exists(); i++) Thread.sleep(10);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("deleted " + !new File(dir, "b.docx").exists() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " isDeleted " + a.isDeleted);
        for (MediaData m : items(rv)) System.out.println("ITEM " + m.getMediaType() + " " + m.getMediaTitle());
        shadowOf(a).clickMenuItem(R.id.category_all);
        for (MediaData m : items(rv)) System.out.println("ALL " + m.getMediaType() + " " + m.getMediaTitle());
        shadowOf(a).clickMenuItem(R.id.category_videos);
        for (MediaData m : items(rv)) System.out.println("VID " + m.getMediaType() + " " + m.getMediaTitle());
        a.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        System.out.println("finishing " + a.isFinishing() + " result " + shadowOf(a).getResultCode());
    }
}
