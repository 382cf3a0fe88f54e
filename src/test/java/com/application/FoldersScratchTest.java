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
    }
}
