package com.application.filemanager.folders;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.filemanager.R;
import com.app.filemanager.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeExplore2Test {
    static File make(String path, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[size]); }
        return f;
    }

    @Test
    public void explore() throws Exception {
        make("DCIM/Camera/a.jpg", 10);
        make("DCIM/Camera/b.png", 20);
        make("Pictures/x.jpg", 20);
        MediaStoreProvider.register();
        Intent i = new Intent().putExtra("type", "image").putExtra("page_type", "Images");
        MediaActivity m = Robolectric.buildActivity(MediaActivity.class, i).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView g = m.findViewById(R.id.gridViewFromMediaChooser);
        System.out.println("XX buckets " + g.getCount() + " title " + m.getTitle() + " grid shown " + g.isShown());
        g.performItemClick(g.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        g = m.findViewById(R.id.gridViewFromMediaChooser);
        System.out.println("XX items " + g.getCount() + " title " + m.getTitle());
        m.btn_switchview.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView l = m.findViewById(R.id.listViewFromMediaChooser);
        System.out.println("XX list shown " + l.isShown() + " count " + l.getCount());
        l.performItemClick(l.getChildAt(1), 1, 0);
        Intent next = shadowOf(m).getNextStartedActivity();
        System.out.println("XX next " + next + " " + next.getExtras() + " " + com.application.filemanager.custom.Data.getInstance().getMediaList());
        l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field f = AppActionBar.class.getDeclaredField("actionMode");
        f.setAccessible(true);
        androidx.appcompat.view.ActionMode mode = (androidx.appcompat.view.ActionMode) f.get(m);
        System.out.println("XX action title " + mode.getTitle() + " rename visible " + mode.getMenu().findItem(R.id.action_rename).isVisible());
        mode.getMenu().performIdentifierAction(R.id.action_selectAll, 0);
        System.out.println("XX action title " + mode.getTitle() + " rename visible " + mode.getMenu().findItem(R.id.action_rename).isVisible());
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("XX after delete " + l.getCount() + " " + new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").exists() + " mode " + f.get(m)+ " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        m.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        g = m.findViewById(R.id.gridViewFromMediaChooser);
        System.out.println("XX back buckets " + g.getCount() + " title " + m.getTitle());
    }
}
