/*
 * Lists image folders in a grid and a list. It queries MediaStore images, newest taken first, and
 * merges the rows into one BucketEntry per folder with a per-folder count. Both adapters share the
 * same buffer. A tap opens a folder through the host callback. A long press enters selection mode:
 * taps then toggle entries, the selected cover paths are kept, the shared count in
 * MediaChooserConstants is updated, and the activity result is set. The host must be a
 * MediaActivity that implements onClickImageBucket. The delete, move and rename methods edit the
 * buffer and refresh the adapter for the current view mode.
 */
package com.application.filemanager.custom.mediachooser;

import android.app.Activity;
import android.content.Intent;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.filemanager.R;
import com.application.filemanager.custom.DataManager;
import com.application.filemanager.folders.MediaActivity;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("deprecation")
public class BucketImageFragment extends Fragment {
    /**
     * Set in onAttach. A host that does not implement the interface makes the cast throw a
     * ClassCastException that names the activity.
     */
    private onClickImageBucket mCallback;

    private GridView mGridView;
    private ListView mListView;
    private BucketGridAdapter mBucketGridAdapter;
    private Cursor mCursor;
    private View mView;
    private ViewSwitcher viewSwitcher;
    private BucketListAdapter mBucketListAdapter;

    private AHandler aHandler;

    /**
     * Holds the cover paths of the selected folders, in the order they were selected. It goes into
     * the result intent under "list".
     */
    private ArrayList<String> mSelectedItems = new ArrayList<>();
    /**
     * The same list instance is given to both adapters, so edits here appear in either view after
     * a notify or updateList.
     */
    ArrayList<BucketEntry> buffer = new ArrayList<>();

    /**
     * A retained instance survives configuration changes, so mView and buffer are kept and
     * onCreateView reuses them instead of querying again.
     */
    public BucketImageFragment() {
        this.setRetainInstance(true);
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (onClickImageBucket) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onClickImageBucket");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the layout and loads the data. Later calls return the
        // retained view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.view_grid_layout_media_chooser, container, false);
            viewSwitcher = mView.findViewById(R.id.viewSwitcher);
            ((MediaActivity) getActivity()).btn_switchview.setSelected(FileUtils.selectView(viewSwitcher));
            mGridView = mView.findViewById(R.id.gridViewFromMediaChooser);
            mListView = mView.findViewById(R.id.listViewFromMediaChooser);
            init();
        } else {
            // A view can have only one parent, so the old container must release the retained view
            // before the new one adds it.
            if (mView.getParent() != null)
                ((ViewGroup) mView.getParent()).removeView(mView);
            // The grid adapter is created only when the query returned rows, so null here means no
            // images were found.
            if (mBucketGridAdapter == null)
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_media_file_available), Toast.LENGTH_SHORT).show();
        }
        doEngineWork();
        return mView;
    }

    private void doEngineWork() {
        aHandler = AHandler.getInstance();
    }

    private void init() {
        // Because rows are sorted by datetaken DESC, the first row seen for each folder is its
        // newest photo. That row supplies the entry's cover path and date_added.
        mCursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, DataManager.projectionImage, null, null, "datetaken DESC");

        try {
            while (mCursor.moveToNext()) {
                BucketEntry entry = new BucketEntry(
                        mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)),
                        mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)),
                        mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)),
                        false
                );
                // DATE_ADDED is in seconds and is stored in milliseconds, so 2 becomes 2000.
                entry.date_added = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000L;
                // One entry per bucket; entries are equal when their bucket ids match
                if (!buffer.contains(entry)) {
                    // Each new folder costs one extra count query, run by searchContent.
                    int count = searchContent(entry.bucketId);

                    entry.datacount = count;
                    System.out.println("<<<checking " + "BucketImageFragment.init() " + entry.datacount);
                    File file = new File(entry.bucketUrl);
                    // Folders missing from disk are not added. They are also not remembered, so
                    // every later row from the same folder repeats the count query and this check.
                    if (file.getParentFile().exists())
                        buffer.add(entry);
                }
            }

            // This tests the cursor's row count, not the buffer's. Adapters are created even if
            // every folder was filtered out.
            if (mCursor.getCount() > 0) {
                mBucketGridAdapter = new BucketGridAdapter(getActivity(), 0, buffer, false);
                mBucketListAdapter = new BucketListAdapter(getActivity(), 0, buffer, false);

                mGridView.setAdapter(mBucketGridAdapter);
                mListView.setAdapter(mBucketListAdapter);

                ((MediaActivity) getActivity()).setAllFiles(buffer);
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_media_file_available), Toast.LENGTH_SHORT).show();
            }
            // A long press turns selection mode on, and the pressed folder becomes the first
            // selection.
            mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ((MediaActivity) getActivity()).btn_switchview.setVisibility(View.INVISIBLE);
                    BucketGridAdapter bkGridAdapter = (BucketGridAdapter) parent.getAdapter();

                    bkGridAdapter.viewCheckbox = true;
                    bkGridAdapter.notifyDataSetChanged();

                    // After the swap, taps toggle selection instead of opening a folder.
                    // onBackPressed puts bucketopenClick back.
                    mGridView.setOnItemClickListener(bucketselectClick);

                    BucketEntry entry = bkGridAdapter.getItem(position);
                    bucketSelectClick(entry);

                    return true;
                }
            });

            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ((MediaActivity) getActivity()).btn_switchview.setVisibility(View.INVISIBLE);
                    BucketListAdapter bkListAdapter = (BucketListAdapter) parent.getAdapter();

                    bkListAdapter.viewCheckbox = true;
                    bkListAdapter.notifyDataSetChanged();

                    mListView.setOnItemClickListener(bucketselectClick);

                    BucketEntry entry = bkListAdapter.getItem(position);
                    bucketSelectClick(entry);

                    return true;
                }
            });

            // The default tap behaviour opens the folder.
            mGridView.setOnItemClickListener(bucketopenClick);
            mListView.setOnItemClickListener(bucketopenClick);
        } finally {
            // The finally block closes the cursor even if building entries or listeners throws.
            mCursor.close();
        }
    }

    private AdapterView.OnItemClickListener bucketopenClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            showFullAd();
            BucketEntry entry = (BucketEntry) parent.getItemAtPosition(position);
            // Only the folder's display name is passed to the host.
            mCallback.onImageBucket(entry.bucketName);
        }
    };

    private AdapterView.OnItemClickListener bucketselectClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            BucketEntry entry;
            // FileUtils.isGridView must match the view that raised the click, or the adapter cast
            // does not hold.
            if (FileUtils.isGridView) {
                BucketGridAdapter bkGridAdapter = (BucketGridAdapter) parent.getAdapter();
                entry = bkGridAdapter.getItem(position);
            } else {
                BucketListAdapter bkListAdapter = (BucketListAdapter) parent.getAdapter();
                entry = bkListAdapter.getItem(position);
            }
            bucketSelectClick(entry);
        }
    };

    /**
     * Only selecting is checked against the size and count limits. Deselecting always goes
     * through.
     */
    private void bucketSelectClick(BucketEntry entry) {
        if (!entry.status) {
            long fileSize = MediaChooserConstants.ChekcMediaFileSize(new File(entry.bucketUrl.toString()), true);
            // A nonzero result is treated as too large. The entry stays unselected and the toast
            // shows SELECTED_VIDEO_SIZE_IN_MB.
            if (fileSize != 0) {
                Toast.makeText(
                        getActivity(),
                        getActivity().getResources().getString(
                                R.string.file_size_exeeded)
                                + "  "
                                + MediaChooserConstants.SELECTED_VIDEO_SIZE_IN_MB
                                + " "
                                + getActivity().getResources().getString(
                                R.string.mb), Toast.LENGTH_SHORT).show();
                return;
            }
            // The limit is hit only on exact equality. For example, with MAX_MEDIA_LIMIT 5 and 5
            // selected, the tap is refused.
            if (MediaChooserConstants.MAX_MEDIA_LIMIT == MediaChooserConstants.SELECTED_MEDIA_COUNT) {
                // Picks the singular word for a count of 0 or 1 and the plural for 2 or more. With
                // 1 selected the message ends "file", with 5 it ends "files".
                if (MediaChooserConstants.SELECTED_MEDIA_COUNT < 2) {
                    Toast.makeText(
                            getActivity(),
                            getActivity().getResources().getString(
                                    R.string.max_limit_file)
                                    + "  "
                                    + MediaChooserConstants.SELECTED_MEDIA_COUNT
                                    + " "
                                    + getActivity().getResources().getString(
                                    R.string.file), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            getActivity(),
                            getActivity().getResources().getString(
                                    R.string.max_limit_file)
                                    + "  "
                                    + MediaChooserConstants.SELECTED_MEDIA_COUNT
                                    + " "
                                    + getActivity().getResources().getString(
                                    R.string.files), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        entry.status = !entry.status;

        // Only the adapter for the current view mode is redrawn.
        if (FileUtils.isGridView)
            mBucketGridAdapter.notifyDataSetChanged();
        else
            mBucketListAdapter.notifyDataSetChanged();

        if (entry.status) {
            mSelectedItems.add(entry.bucketUrl.toString());
            // The count is a shared static value. The limit check above reads it, and
            // onBackPressed resets it to 0.
            MediaChooserConstants.SELECTED_MEDIA_COUNT++;
        } else {
            // Removes the first path equal to the trimmed cover path.
            mSelectedItems.remove(entry.bucketUrl.toString().trim());
            MediaChooserConstants.SELECTED_MEDIA_COUNT--;
        }
        ((MediaActivity) getActivity()).startSelection(entry);

        // The result is overwritten on each toggle, so the activity's result holds the latest
        // selection list.
        if (null != mCallback) {
            final int selectedNumber = mSelectedItems.size();
            mCallback.onImageBucketSelect(selectedNumber);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("list", mSelectedItems);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * The host implements this: onImageBucket opens a folder by name, and onImageBucketSelect
     * receives the selection size after each toggle.
     */
    public interface onClickImageBucket {
        void onImageBucket(String bucketName);

        void onImageBucketSelect(int count);
    }

    public void changeView(MenuItem item) {
        System.out.println("<<<checking " + "BucketImageFragment.changeView() ");
        FileUtils.changeView(viewSwitcher, item);
    }

    /**
     * Returns the fragment's own list, so later toggles change what the caller holds.
     */
    public ArrayList<String> getSelectedImgBucketList() {
        return mSelectedItems;
    }

    /**
     * Leaves selection mode. It zeroes the count, clears the paths, hides checkboxes, restores the
     * open listener and unmarks every entry. Only the adapter and view for the current
     * FileUtils.isGridView mode are reset.
     */
    public void onBackPressed() {
        MediaChooserConstants.SELECTED_MEDIA_COUNT = 0;
        mSelectedItems.clear();
        if (FileUtils.isGridView) {
            mBucketGridAdapter.viewCheckbox = false;
            mBucketGridAdapter.notifyDataSetChanged();
            mGridView.setOnItemClickListener(bucketopenClick);
            for (int i = 0; i < mBucketGridAdapter.getCount(); i++) {
                mBucketGridAdapter.getItem(i).status = false;
            }
            mBucketGridAdapter.notifyDataSetChanged();
        } else {
            mBucketListAdapter.viewCheckbox = false;
            mBucketListAdapter.notifyDataSetChanged();
            mListView.setOnItemClickListener(bucketopenClick);
            for (int i = 0; i < mBucketListAdapter.getCount(); i++) {
                mBucketListAdapter.getItem(i).status = false;
            }
            mBucketListAdapter.notifyDataSetChanged();
        }
    }

    private void showFullAd() {
        // A full-screen ad is attempted only with a network connection and a handler from
        // doEngineWork.
        if (FileUtils.isNetworkConnected(getActivity())) {
            if (aHandler != null) {
                aHandler.showFullAds(getActivity(), false);
            }
        }
    }

    /**
     * For each deleted folder, removes the first entry whose cover's parent File equals it.
     * File.equals compares path strings, so the paths must be in the same form.
     */
    public void deleteView(HashSet<File> deletedFiles) {
        System.out.println("<<<checking " + "BucketImageFragment.deleteView()0 " + deletedFiles.size());
        for (File file : deletedFiles) {
            System.out.println("<<<checking " + "BucketImageFragment.deleteView()1 " + file.getAbsolutePath());
            for (BucketEntry bucketEntry : buffer) {
                System.out.println("<<<checking " + "BucketImageFragment.deleteView() " + file + " " + new File(bucketEntry.bucketUrl).getParentFile());
                System.out.println("<<<checking " + "BucketImageFragment.deleteView() " + new File(bucketEntry.bucketUrl).getParentFile().getAbsolutePath());
                if (file.equals(new File(bucketEntry.bucketUrl).getParentFile())) {
                    System.out.println("<<<checking " + "BucketImageFragment.deleteView() " + bucketEntry);
                    // The break is needed because removing during a for-each would throw a
                    // ConcurrentModificationException on the next step.
                    buffer.remove(bucketEntry);
                    break;
                }
            }
            System.out.println("<<<checking " + "BucketImageFragment.deleteView()2 ");
        }

        if (FileUtils.isGridView)
            mBucketGridAdapter.updateList(buffer);
        else
            mBucketListAdapter.updateList(buffer);
    }

    /**
     * Uses the same matching as deleteView: each moved folder drops its entry from the buffer.
     */
    public void fileMoved(Set<File> movedFiles) {
        System.out.println("<<<checking " + "BucketImageFragment.deleteView()0 " + movedFiles.size());
        for (File file : movedFiles) {
            System.out.println("<<<checking " + "BucketImageFragment.deleteView()1 " + file.getAbsolutePath());
            for (BucketEntry bucketEntry : buffer) {
                System.out.println("<<<checking " + "BucketImageFragment.deleteView() " + file + " " + new File(bucketEntry.bucketUrl).getParentFile());
                System.out.println("<<<checking " + "BucketImageFragment.deleteView() " + new File(bucketEntry.bucketUrl).getParentFile().getAbsolutePath());
                if (file.equals(new File(bucketEntry.bucketUrl).getParentFile())) {
                    System.out.println("<<<checking " + "BucketImageFragment.deleteView() " + bucketEntry);
                    buffer.remove(bucketEntry);
                    break;
                }
            }
            System.out.println("<<<checking " + "BucketImageFragment.deleteView()2 ");
        }

        if (FileUtils.isGridView)
            mBucketGridAdapter.updateList(buffer);
        else
            mBucketListAdapter.updateList(buffer);
    }

    /**
     * Forwards select-all or clear-all to the adapter for the current view mode.
     */
    public void refreshAdapter(boolean state) {
        if (FileUtils.isGridView)
            mBucketGridAdapter.selectAll(state);
        else
            mBucketListAdapter.selectAll(state);
    }
    /**
     * Counts the images in one folder. For id 42 the filter is bucket_id = "42". A failed query,
     * including a null cursor, is caught and gives 0.
     */
    public int searchContent(int id) {
        Cursor childCursor = null;
        try {
            String whereVal = "bucket_id = \"" + id + "\"";
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID};
            childCursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereVal, null, null);
            return childCursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (childCursor != null) {
                childCursor.close();
            }
        }
        return 0;
    }

    /**
     * position indexes buffer directly, so it must match the adapter position over the same list.
     * rename rewrites the cover path under the new folder name.
     */
    public void updateFileName(int position, String newname) {
        buffer.get(position).rename(newname);
        if (FileUtils.isGridView)
            mBucketGridAdapter.updateList(buffer);
        else
            mBucketListAdapter.updateList(buffer);
    }
}
