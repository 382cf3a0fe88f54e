package com.application.filemanager.folders;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
public class HomeExploreTest {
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
        make("Movies/c.mp4", 30);
        make("Music/d.mp3", 40);
        make("Download/e.apk", 50);
        make("Download/f.pdf", 60);
        make("Docs/g.docx", 70);
        make("Docs/h.txt", 80);
        make("Docs/i.zip", 90);
        make("Docs/j.rar", 90);
        make("WhatsApp/Media/WhatsApp Images/k.jpg", 5);
        System.out.println("XX dl " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + " ext " + Environment.getExternalStorageDirectory());
        MediaStoreProvider.register();
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        for (int i = 0; i < 5; i++) { executor.runAll(); shadowOf(Looper.getMainLooper()).idle(); }
        View root = a.findViewById(R.id.swipeToRefresh);
        int[] ids = {R.id.txt_internal, R.id.txt_external, R.id.txt_totalimages, R.id.txt_totalvideos, R.id.txt_totalmusic, R.id.txt_totalapps, R.id.txt_totaldocs, R.id.txt_totalcompress, R.id.txt_totalpdfs, R.id.txt_totalwhatsapp, R.id.txt_totaldownloads};
        for (int id : ids) System.out.println("XX " + a.getResources().getResourceEntryName(id) + " = " + ((TextView) root.findViewById(id)).getText());
    }
}
