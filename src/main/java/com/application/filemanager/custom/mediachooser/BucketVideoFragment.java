/*
 * Builds video albums from MediaStore. One query of every video, newest taken first, is folded
 * into BucketEntry items: entries that buffer.indexOf finds equal are merged and counted, so each
 * album's first video seen, its newest, becomes the cover. The one buffer backs both a grid and a
 * list adapter inside a ViewSwitcher and is also handed to MediaActivity. A tap opens an album
 * through the host callback. A long press puts both views into selection mode, where taps toggle
 * entries, until onBackPressed restores opening. Delete, move and rename requests from the host
 * edit the buffer and redraw both adapters.
 */
package com.application.filemanager.custom.mediachooser;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.app.filemanager.R;
import com.application.filemanager.custom.DataManager;
import com.application.filemanager.folders.MediaActivity;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** The video albums (one per folder, newest video as cover), as BucketImageFragment shows the image albums. */
public class BucketVideoFragment extends Fragment {
    /**
     * Assigned in onAttach by casting the context, so the host activity must implement
     * onClickVideoBucket or attaching throws ClassCastException.
     */
    private onClickVideoBucket mCallback;

    private View mView;
    private ViewSwitcher viewSwitcher;
    private GridView mGridView;
    private ListView mListView;
    private BucketGridAdapter mBucketGridAdapter;
    private BucketListAdapter mBucketListAdapter;
    private final ArrayList<BucketEntry> buffer = new ArrayList<>();

    public interface onClickVideoBucket {
        void onVideoBucket(String bucketName);

        void onVideoBucketSelect(int count);
    }

    public BucketVideoFragment() {
        // The retained instance keeps the buffer and views across configuration changes;
        // onCreateView then reuses mView instead of querying again.
        this.setRetainInstance(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mCallback = (onClickVideoBucket) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once. On later calls the old view is detached from its previous
        // parent, so it can be returned again without an "already has a parent"
        // IllegalStateException.
        if (mView == null) {
            mView = inflater.inflate(R.layout.view_grid_layout_media_chooser, container, false);
            viewSwitcher = mView.findViewById(R.id.viewSwitcher);
            ((MediaActivity) getActivity()).btn_switchview.setSelected(FileUtils.selectView(viewSwitcher));
            mGridView = mView.findViewById(R.id.gridViewFromMediaChooser);
            mListView = mView.findViewById(R.id.listViewFromMediaChooser);
            init();
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    private void init() {
        // Sorting by DATE_TAKEN descending makes the first video met for each album its newest,
        // which becomes that entry's bucketUrl and cover.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                DataManager.projectionVideo, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BucketEntry entry = new BucketEntry(
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
                        false);
                // DATE_ADDED is stored in seconds, so it is multiplied by 1000 for milliseconds;
                // for example, 5 becomes 5000.
                entry.date_added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)) * 1000L;
                // A match only raises the existing count, so older videos never replace the cover
                // chosen first.
                int index = buffer.indexOf(entry);
                if (index >= 0) {
                    buffer.get(index).datacount++;
                } else if (new File(entry.bucketUrl).getParentFile().exists()) {
                    entry.datacount = 1;
                    buffer.add(entry);
                }
            }
            cursor.close();
        }
        // The adapters are still built on an empty result, because redraw and the other public
        // methods use them without null checks.
        if (buffer.isEmpty())
            Toast.makeText(getActivity(), R.string.no_media_file_available, Toast.LENGTH_SHORT).show();

        // Both adapters wrap the same buffer, so any change to it shows in both once redraw runs.
        mBucketGridAdapter = new BucketGridAdapter(getActivity(), 0, buffer, true);
        mBucketListAdapter = new BucketListAdapter(getActivity(), 0, buffer, true);
        mGridView.setAdapter(mBucketGridAdapter);
        mListView.setAdapter(mBucketListAdapter);
        ((MediaActivity) getActivity()).setAllFiles(buffer);

        mGridView.setOnItemClickListener(bucketopenClick);
        mListView.setOnItemClickListener(bucketopenClick);
        mGridView.setOnItemLongClickListener(startSelect);
        mListView.setOnItemLongClickListener(startSelect);
    }

    private final AdapterView.OnItemClickListener bucketopenClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // showFullAd may show a full-screen ad, only with a network connection, before the
            // album opens.
            showFullAd();
            mCallback.onVideoBucket(buffer.get(position).bucketName);
        }
    };

    private final AdapterView.OnItemClickListener bucketselectClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            bucketSelectClick(buffer.get(position));
        }
    };

    private final AdapterView.OnItemLongClickListener startSelect = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the first long press enters selection mode. The grid adapter's flag stands for
            // both, since the two are always set together.
            if (!mBucketGridAdapter.viewCheckbox) {
                ((MediaActivity) getActivity()).btn_switchview.setVisibility(View.INVISIBLE);
                mBucketGridAdapter.viewCheckbox = mBucketListAdapter.viewCheckbox = true;
                mGridView.setOnItemClickListener(bucketselectClick);
                mListView.setOnItemClickListener(bucketselectClick);
            }
            // The long-pressed album is toggled as well, so a long press both starts selection and
            // selects that album.
            bucketSelectClick(buffer.get(position));
            return true;
        }
    };

    private void bucketSelectClick(BucketEntry entry) {
        // The count is recomputed over the whole buffer after every toggle; for example, three
        // checked albums report 3.
        entry.status = !entry.status;
        redraw();
        ((MediaActivity) getActivity()).startSelection(entry);
        int count = 0;
        for (BucketEntry bucketEntry : buffer)
            if (bucketEntry.status)
                count++;
        mCallback.onVideoBucketSelect(count);
    }

    private void redraw() {
        mBucketGridAdapter.notifyDataSetChanged();
        mBucketListAdapter.notifyDataSetChanged();
    }

    private void showFullAd() {
        if (FileUtils.isNetworkConnected(getActivity()))
            AHandler.getInstance().showFullAds(getActivity(), false);
    }

    public void changeView(MenuItem item) {
        FileUtils.changeView(viewSwitcher, item);
    }

    /** Leaves the selection: no album checked, taps open again. */
    public void onBackPressed() {
        // Both flags and every status are reset before the open listener returns, so the next tap
        // opens an album. getActivity can be null once detached, hence the check before touching
        // the button.
        mBucketGridAdapter.viewCheckbox = mBucketListAdapter.viewCheckbox = false;
        for (BucketEntry entry : buffer)
            entry.status = false;
        mGridView.setOnItemClickListener(bucketopenClick);
        mListView.setOnItemClickListener(bucketopenClick);
        if (getActivity() != null)
            ((MediaActivity) getActivity()).btn_switchview.setVisibility(View.VISIBLE);
        redraw();
    }

    public void deleteView(HashSet<File> deletedFiles) {
        removeFolders(deletedFiles);
    }

    public void fileMoved(Set<File> movedFiles) {
        removeFolders(movedFiles);
    }

    /**
     * The iterator's own remove lets entries be dropped while looping without a
     * ConcurrentModificationException.
     */
    private void removeFolders(Set<File> folders) {
        Iterator<BucketEntry> iterator = buffer.iterator();
        while (iterator.hasNext())
            if (folders.contains(new File(iterator.next().bucketUrl).getParentFile()))
                iterator.remove();
        redraw();
    }

    public void refreshAdapter(boolean state) {
        // selectAll sets status on the shared entries and redraws the grid; the list adapter only
        // needs a redraw to show the same change.
        mBucketGridAdapter.selectAll(state);
        mBucketListAdapter.notifyDataSetChanged();
    }

    /** The album's folder at the position was renamed to the name. */
    public void updateFileName(int position, String newname) {
        // position indexes the buffer, which is the same order both adapters show.
        buffer.get(position).rename(newname);
        redraw();
    }
}
