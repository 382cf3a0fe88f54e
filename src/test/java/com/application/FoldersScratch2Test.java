package com.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.R;
import com.application.filemanager.folders.DashboardActivity;
import com.application.filemanager.folders.HomeFragment;
import com.application.recentfiles.RecentFilesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FoldersScratch2Test {

    @org.junit.Before
    public void picasso() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.app.filemanager.com.squareup.picasso");
    }

    @Test
    public void run() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        long now = System.currentTimeMillis();
        FoldersScratchTest.file(new File(root, "DCIM"), "a.jpg", now - 5000);
        FoldersScratchTest.file(new File(root, "Download"), "b.mp4", now - 1000);
        FoldersScratchTest.file(new File(root, "Download"), "c.docx", now - 2000);
        FoldersScratchTest.file(new File(root, "Download"), "d.png", now - 3000);
        FoldersScratchTest.file(new File(root, "Pictures/Screenshots"), "s.png", now - 9000);
        FoldersScratchTest.file(new File(root, "Android"), "x.jpg", now);
        DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = (HomeFragment) f;
        RecentFilesFragment recent = (RecentFilesFragment) home.getChildFragmentManager().findFragmentById(R.id.recent_files_fragment);
        RecyclerView rv = (RecyclerView) recent.getView();
        for (int i = 0; i < 300; i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("sections " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View sec = rv.getChildAt(i);
            RecyclerView items = sec.findViewById(R.id.item_recycler_view);
            System.out.println("SECTION " + ((TextView) sec.findViewById(R.id.section_label)).getText() + " items " + items.getAdapter().getItemCount() + " kids " + items.getChildCount());
        }
    }
}
