/*
 * Lists the files of one cleaner category in up to two tabs, one per scan index from getIndexes,
 * each filled by its own FetchDataTask through the CleanerHelperListner callbacks. mLists holds
 * one list per tab, mCurrentTab picks the one the adapter shows, and mSelectedFiles holds the
 * selection across tabs. A long press enters selection mode, and the delete bar opens
 * ChatMessageDeleteActivity. Only the local broadcast that answers it, matched by getFileType,
 * deletes the selection and starts a rescan. Subclasses change the layout manager, item layout and
 * file type through the three protected hooks.
 */
package com.application.whatsCleanner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.FetchDataTask;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.helper.CleanerUtils;
import com.application.whatsCleanner.listener.CleanerHelperListner;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Files of one cleaner category (extra "name"), received and sent in two tabs. A tap opens a file,
 * a long press starts selection, and the selected files are deleted after the confirmation.
 */
public class FileDisplayGrid extends BaseActivity implements CleanerHelperListner, View.OnClickListener {

    /**
     * One scan index per tab; an unknown name yields an empty array, so no scan runs and the list
     * stays empty.
     */
    private int[] mIndexes;
    /**
     * Files per tab, in the order of mIndexes.
     */
    private ArrayList<ArrayList<File>> mLists;
    /**
     * Matched with File.equals, so a file is found by its path; it is not cleared on a tab switch,
     * so a selection can span both tabs.
     */
    private ArrayList<File> mSelectedFiles;
    /**
     * True while in selection mode: checkboxes show and a tap toggles a file instead of opening
     * it.
     */
    private boolean isLongClick;
    /**
     * mFinishedTasks and the two totals are summed over the scans of one fetchData call and reset
     * at its start.
     */
    private int mCurrentTab, mFinishedTasks, totalFileCount;
    private long totalFileSize;
    private TextView tv_Total;
    private ProgressBar progressBar;
    private RelativeLayout rl_DeleteFiles;
    private FileAdapter mAdapter;

    /**
     * Task indexes of a category: the received folder first, then the sent one.
     */
    private static int[] getIndexes(String name) {
        // Example: "Image" gives {1, 12}, so tab 0 shows task 1's received images and tab 1 shows
        // task 12's sent ones; single-folder names give one index and no tabs.
        switch (name) {
            case "Image":
                return new int[]{1, 12};
            case "Video":
                return new int[]{2, 11};
            case "Audio":
                return new int[]{3, 13};
            case "Doc":
                return new int[]{5, 14};
            case "Gif":
                return new int[]{7, 10};
            case "Voice":
                return new int[]{4};
            case "Database":
                return new int[]{6};
            case "ProfilePic":
                return new int[]{8};
            case "WallPaper":
                return new int[]{9};
        }
        return new int[0];
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(this, 3);
    }

    protected int getItemLayout() {
        return R.layout.item_file_display_grid;
    }

    /**
     * The file_type sent to ChatMessageDeleteActivity and answered in its broadcast.
     */
    protected String getFileType() {
        // Each subclass returns its own value, so a broadcast answering one screen's confirmation
        // is ignored by the other.
        return "clean_display_grid";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);

        String name = getIntent().getStringExtra("name");
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        tv_Total = findViewById(R.id.tv_total);
        progressBar = findViewById(R.id.progress);
        rl_DeleteFiles = findViewById(R.id.deleteFile);
        rl_DeleteFiles.setOnClickListener(this);

        mIndexes = getIndexes(name);
        mLists = new ArrayList<>();
        // One empty list per index is placed up front so the adapter and onTaskFinished can index
        // by tab before any scan ends.
        for (int i = 0; i < mIndexes.length; i++) {
            mLists.add(new ArrayList<File>());
        }
        mSelectedFiles = new ArrayList<>();

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tab positions 0 and 1 line up with mIndexes positions, which is what lets mCurrentTab
        // index mLists.
        if (mIndexes.length > 1) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.cleaner_received));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.cleaner_sent));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mCurrentTab = tab.getPosition();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(getLayoutManager());
        mAdapter = new FileAdapter();
        recyclerView.setAdapter(mAdapter);

        // Registered before the scans start and removed in onDestroy; every screen listening for
        // this action gets the broadcast, hence the file-type check in the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));
        fetchData();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private void fetchData() {
        // Reset before each scan round because the callbacks only add; without it a rescan after a
        // delete would add the new totals to the old ones.
        mFinishedTasks = 0;
        totalFileCount = 0;
        totalFileSize = 0;
        progressBar.setVisibility(View.VISIBLE);
        for (int index : mIndexes) {
            // Each task reports its own index back, so results are mapped to tabs by index, not by
            // order of arrival.
            new FetchDataTask(this).executeTask(index);
        }
    }

    @Override
    public void onTaskFinished(int index, int pickedFileCount, long totalBytes) {
        totalFileCount = totalFileCount + pickedFileCount;
        totalFileSize = totalFileSize + totalBytes;
        // Example: scans finding 10 and 5 files totalling 1.5 MB show "15 files | 1.5 MB".
        tv_Total.setText(totalFileCount + " files" + " | " + CleanerUtils.formatSize(totalFileSize));
    }

    @Override
    public void onTaskFinished(ArrayList<File> files, int index, String folderName) {
        for (int i = 0; i < mIndexes.length; i++) {
            if (mIndexes[i] == index) {
                // Replaces the tab's list with the task's copy; an index not in mIndexes changes
                // nothing.
                mLists.set(i, files);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishProgress(int index) {
        mFinishedTasks++;
        // Hides the progress bar once as many scans have ended as were started.
        if (mFinishedTasks >= mIndexes.length) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deleteFile) {
            Intent intent = new Intent(this, ChatMessageDeleteActivity.class);
            intent.putExtra("file_type", getFileType());
            // The count is the size of the selection across both tabs.
            intent.putExtra("count", mSelectedFiles.size());
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and only then closes the screen.
        if (isLongClick) {
            clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    private void clearSelection() {
        isLongClick = false;
        mSelectedFiles.clear();
        rl_DeleteFiles.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void toggle(File file) {
        // Adds the file if absent and removes it if present; an emptied selection leaves selection
        // mode entirely.
        if (mSelectedFiles.contains(file)) {
            mSelectedFiles.remove(file);
        } else {
            mSelectedFiles.add(file);
        }
        if (mSelectedFiles.isEmpty()) {
            clearSelection();
        } else {
            rl_DeleteFiles.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the selected files once the confirmation answers, asks the cleaner page to rescan
     * and lists the folders again.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling equals on getFileType()'s value means a missing extra simply fails the
            // match. Files are deleted before clearSelection, which empties that same list;
            // reversing the two would delete nothing. The sticky 8888 event asks the cleaner page
            // to rescan, and fetchData reloads this screen.
            if (getFileType().equals(intent.getStringExtra("listenerEvent"))) {
                CleanerUtils.deleteFolders(mSelectedFiles);
                clearSelection();
                EventBus.getDefault().postSticky(new SimpleEvent(8888));
                fetchData();
            }
        }
    };

    private class FileAdapter extends RecyclerView.Adapter<FileAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // position indexes the current tab's list, the same list getItemCount sized.
            File file = mLists.get(mCurrentTab).get(position);
            holder.icon.setImageResource(FileUtils.getFileIconResource(file));
            holder.name.setText(file.getName());
            holder.size.setText(CleanerUtils.formatSize(file.length()));
            holder.checkBox.setVisibility(isLongClick ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(mSelectedFiles.contains(file));
        }

        @Override
        public int getItemCount() {
            // The empty check covers a category with no indexes, where mLists has no entries.
            return mLists.isEmpty() ? 0 : mLists.get(mCurrentTab).size();
        }

        class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            ImageView icon;
            TextView name, size;
            CheckBox checkBox;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_icon);
                name = itemView.findViewById(R.id.tv_name);
                size = itemView.findViewById(R.id.tv_size);
                checkBox = itemView.findViewById(R.id.cb_select);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                File file = mLists.get(mCurrentTab).get(getAdapterPosition());
                if (isLongClick) {
                    toggle(file);
                } else {
                    CleanerUtils.openFile(file.getAbsolutePath(), FileDisplayGrid.this);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                // A long press enters selection mode and only adds the file, never removes it;
                // toggle then shows the delete bar and rebinds so every row shows its checkbox.
                // Returning true consumes the press, so no tap follows it.
                isLongClick = true;
                File file = mLists.get(mCurrentTab).get(getAdapterPosition());
                if (!mSelectedFiles.contains(file)) {
                    toggle(file);
                }
                return true;
            }
        }
    }
}
