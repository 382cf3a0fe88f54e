package com.application.whatsappstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.R;
import com.app.filemanager.testing.MediaStoreProvider;
import com.application.FolderDetailsActivity;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.Utility;
import com.application.whatsappstory.activity.GalleryStoryCaseActivity;
import com.application.whatsappstory.activity.OwnGallary;
import com.application.whatsappstory.activity.StoryShowCaseActivity;
import com.application.whatsappstory.activity.VideoActivity;
import com.application.whatsappstory.fragment.SavedImageStory;
import com.application.whatsappstory.fragment.StoryFragmentV2;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

/** WhatsApp statuses: the Status tab, viewing and saving, the saved-status gallery, the image preview. */
@RunWith(RobolectricTestRunner.class)
public class StatusScratchTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private long now;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        EventBus.getDefault().removeAllStickyEvents();
        // the host's providers: the one the manifest declares for Picasso, and MediaStore
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.app.filemanager.com.squareup.picasso");
        MediaStoreProvider.register();
        now = System.currentTimeMillis();
    }

    private static File file(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), name.getBytes("UTF-8"));
        f.setLastModified(modified);
        return f;
    }

    private static File statuses() {
        return new File(FileUtils.getWhatsAppPath(), "Media/.Statuses");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The WhatsApp folder's Status tab, as the home screen's WhatsApp button opens it. */
    private FolderDetailsActivity statusTab() {
        return start(FolderDetailsActivity.class,
                new Intent().putExtra(FolderDetailsActivity.KEY_PATH, FileUtils.getWhatsAppPath()));
    }

    private static RecyclerView grid(FolderDetailsActivity activity) {
        return fragment(activity, StoryFragmentV2.class).getView().findViewById(R.id.recyclerView);
    }


    private OwnGallary savedGallery() {
        FolderDetailsActivity activity = statusTab();
        fragment(activity, StoryFragmentV2.class).getView().findViewById(R.id.fab).performClick();
        return next(activity, OwnGallary.class);
    }

    private static RecyclerView imageList(OwnGallary gallery) {
        return fragment(gallery, SavedImageStory.class).getView().findViewById(R.id.recycler_View);
    }

    @Test
    public void headerLongPress() throws Exception {
        file(new File(AppUtils.getSavedStoryPath()), "a.jpg", now);
        OwnGallary gallery = savedGallery();
        RecyclerView list = imageList(gallery);
        System.out.println("SCRATCH rows=" + list.getAdapter().getItemCount());
        try {
            row(list, 0).performLongClick();
            System.out.println("SCRATCH header long press ok");
        } catch (Throwable t) {
            System.out.println("SCRATCH header long press: " + t);
        }
        try {
            row(list, 2).performLongClick();
            System.out.println("SCRATCH footer long press ok");
        } catch (Throwable t) {
            System.out.println("SCRATCH footer long press: " + t);
        }
    }

    @Test
    public void videoTabAndBack() throws Exception {
        File saved = new File(AppUtils.getSavedStoryPath());
        File v = file(saved, "v.mp4", now);
        File w = file(saved, "w.mp4", now - 3 * DAY);
        OwnGallary gallery = savedGallery();
        ((androidx.viewpager.widget.ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        com.application.whatsappstory.fragment.VideoFragment vf = fragment(gallery, com.application.whatsappstory.fragment.VideoFragment.class);
        RecyclerView list = vf.getView().findViewById(R.id.recycler_View);
        System.out.println("SCRATCH video rows=" + list.getAdapter().getItemCount());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) System.out.println("SCRATCH type " + i + " " + list.getAdapter().getItemViewType(i));
        row(list, 1).performLongClick();
        idle();
        System.out.println("SCRATCH toolMenu=" + com.application.whatsappstory.fragment.VideoFragment.toolMenu + " sel=" + vf.getSelectedList().size() + " title=" + gallery.getTitle());
        shadowOf(gallery).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        Intent inner = share.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("SCRATCH share " + inner.getAction() + " " + inner.getType() + " " + inner.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        gallery.onBackPressed();
        idle();
        System.out.println("SCRATCH after back toolMenu=" + com.application.whatsappstory.fragment.VideoFragment.toolMenu + " title=" + gallery.getTitle() + " finishing=" + gallery.isFinishing());
        row(list, 1).performClick();
        Intent vi = shadowOf(gallery).getNextStartedActivity();
        System.out.println("SCRATCH tap " + vi.getComponent().getShortClassName() + " " + vi.getStringExtra("video") + " gal=" + vi.getBooleanExtra("boolean_videogallery", false));
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, vi).setup();
        VideoActivity va = c.get();
        System.out.println("SCRATCH save vis=" + va.findViewById(R.id.save_story).getVisibility() + " del vis=" + va.findViewById(R.id.delete_story).getVisibility());
        va.findViewById(R.id.delete_story).performClick();
        ChatMessageDeleteActivity confirm = next(va, ChatMessageDeleteActivity.class);
        confirm.findViewById(R.id.chat_message_yes_delete).performClick();
        c.pause().resume();
        System.out.println("SCRATCH v exists=" + v.exists() + " result=" + shadowOf(va).getResultCode() + " finishing=" + va.isFinishing());
        gallery.onBackPressed();
        System.out.println("SCRATCH gallery finishing=" + gallery.isFinishing());
    }

    @Test
    public void manyStatuses() throws Exception {
        for (int i = 0; i < 12; i++) file(statuses(), "s" + i + ".jpg", now - i * 1000);
        FolderDetailsActivity activity = statusTab();
        RecyclerView list = grid(activity);
        System.out.println("SCRATCH status rows=" + list.getAdapter().getItemCount());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) System.out.println("SCRATCH st " + i + " " + list.getAdapter().getItemViewType(i));
        row(list, 2).findViewById(R.id.civ_adapter).performClick();
        Intent in = shadowOf(activity).getNextStartedActivity();
        System.out.println("SCRATCH tap2 " + in.getStringExtra("imageuri") + " pos=" + in.getIntExtra("position", -1));
    }

    @Test
    public void fromHome() throws Exception {
        file(statuses(), "a.jpg", now);
        shadowOf(android.app.Application.class.cast(org.robolectric.RuntimeEnvironment.getApplication())).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity dash = start(com.application.filemanager.folders.DashboardActivity.class, new Intent());
        View b = dash.findViewById(R.id.ll_whatsapp);
        System.out.println("SCRATCH btn " + b);
        b.performClick();
        Intent in = shadowOf(dash).getNextStartedActivity();
        System.out.println("SCRATCH next " + in + " " + in.getExtras());
        FolderDetailsActivity fda = start(FolderDetailsActivity.class, in);
        System.out.println("SCRATCH rows " + grid(fda).getAdapter().getItemCount());
    }
}
