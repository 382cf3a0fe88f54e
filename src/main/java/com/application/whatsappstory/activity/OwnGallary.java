/*
 * Shows saved statuses in two pager tabs, images at position 0 and videos at position 1, each
 * backed by one fragment instance made in onCreate and handed out by the pager adapter. Selection
 * state sits in each fragment class's static toolMenu flag. The activity reads the flag of the
 * visible tab to decide whether share and delete are offered, and it rebuilds the menu whenever
 * the tab changes or a selection ends. Sharing happens at once, but delete only starts
 * ChatMessageDeleteActivity with the selection's size. The files are removed later, when a
 * matching local broadcast reaches the receiver registered in onCreate and unregistered in
 * onDestroy.
 */
package com.application.whatsappstory.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.MediaData;
import com.application.whatsCleanner.Utility;
import com.application.whatsappstory.AppUtils;
import com.application.whatsappstory.fragment.SavedImageStory;
import com.application.whatsappstory.fragment.VideoFragment;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved statuses: a tab of images and a tab of videos. A long press selects; the menu then
 * shares or deletes the selection of the shown tab.
 */
public class OwnGallary extends BaseActivity {

    /**
     * The two fragment fields are the instances the adapter returns, so the activity can ask them
     * for their selection directly.
     */
    private SavedImageStory savedImageStory;
    private VideoFragment videoFragment;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_own_gallary);
        setupActionBar();
        setTitle(R.string.status_saved_title);

        savedImageStory = new SavedImageStory();
        videoFragment = new VideoFragment();
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Rebuilding the menu on each page change makes share and delete follow the selection flag
        // of the newly shown tab.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidateOptionsMenu();
            }
        });

        // Registered for the activity's lifetime; only events whose listenerEvent extra is
        // "mediafragment" lead to deletion.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    private boolean isImageTab() {
        // Position 0 is the image tab, as in GalleryPagerAdapter, and any other position counts as
        // videos.
        return viewPager.getCurrentItem() == 0;
    }

    private boolean inSelection() {
        // The flags are static fields of the fragment classes, so each tab's state is read from
        // its class rather than from the instance held here.
        return isImageTab() ? SavedImageStory.toolMenu : VideoFragment.toolMenu;
    }

    private List<MediaData> getSelectedList() {
        return isImageTab() ? savedImageStory.getSelectedList() : videoFragment.getSelectedList();
    }

    /**
     * Hands the back press to the visible tab's fragment so it clears its own selection, then
     * restores the plain title and hides share and delete again.
     */
    private void leaveSelection() {
        if (isImageTab()) {
            savedImageStory.onBackPressed();
        } else {
            videoFragment.onBackPressed();
        }
        setTitle(R.string.status_saved_title);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_own_gallary, menu);
        menu.findItem(R.id.menu_share).setVisible(inSelection());
        menu.findItem(R.id.menu_delete).setVisible(inSelection());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a selection is open, Up ends the selection instead of leaving the activity.
        if (item.getItemId() == android.R.id.home && inSelection()) {
            leaveSelection();
            return true;
        }
        if (item.getItemId() == R.id.menu_share || item.getItemId() == R.id.menu_delete) {
            List<MediaData> selected = getSelectedList();
            // An empty selection only shows a prompt; nothing is shared and no delete screen
            // opens.
            if (selected.isEmpty()) {
                showMessage(R.string.pls_select);
            } else if (item.getItemId() == R.id.menu_share) {
                List<File> files = new ArrayList<>();
                for (MediaData mediaData : selected) {
                    files.add(new File(mediaData.getPath()));
                }
                AppUtils.shareFiles(this, files, isImageTab() ? "image/*" : "video/*");
            } else {
                // Nothing is deleted here: only the count is passed on, and deletion waits for the
                // broadcast handled by mMessageReceiver.
                startActivity(new Intent(this, ChatMessageDeleteActivity.class)
                        .putExtra("file_type", "mediafragment")
                        .putExtra("count", selected.size()));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Up: it first ends a selection on the visible tab, and only a further
        // press leaves the activity.
        if (inSelection()) {
            leaveSelection();
        } else {
            super.onBackPressed();
        }
    }

    private void deleteSelectedFiles() {
        // Uses the selection of the tab that is visible when the broadcast arrives. For each file
        // the MediaStore entry is removed before the file itself. The message then reports the
        // selection's size, so three selected files give the _d_files_deleted text with 3.
        List<MediaData> selected = getSelectedList();
        for (MediaData mediaData : selected) {
            File file = new File(mediaData.getPath());
            Utility.deleteFileFromMediaStore(getContentResolver(), file);
            file.delete();
        }
        showMessage(getString(R.string._d_files_deleted, selected.size()));
        // Ending the selection afterwards resets the fragment, the title and the menu.
        leaveSelection();
    }

    /**
     * Created together with the activity object, so it already exists when onCreate registers it.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("mediafragment".equals(intent.getStringExtra("listenerEvent"))) {
                deleteSelectedFiles();
            }
        }
    };

    private class GalleryPagerAdapter extends FragmentPagerAdapter {

        GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the instances made in onCreate rather than new ones; FragmentPagerAdapter
            // asks for an item only when it has no fragment for that position yet.
            return position == 0 ? savedImageStory : videoFragment;
        }

        @Override
        public int getCount() {
            // Two pages, images then videos; isImageTab relies on this order.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.status_saved_images : R.string.status_saved_videos);
        }
    }
}
