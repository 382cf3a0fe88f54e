/*
 * Base for the per-album fragments. A subclass names the MediaStore table and the selection, and
 * init runs that query once, newest added first, into items. A grid and a list MediaModelAdapter
 * both wrap that same list inside a ViewSwitcher, and MediaActivity is handed it too. Taps call
 * the subclass's open until a long press switches to selection mode, where taps toggle items and
 * each change reports the checked count through onSelectionChanged. Delete, move and rename
 * requests from the host edit items and redraw both adapters.
 */
package com.application.filemanager.custom.mediachooser;

import android.database.Cursor;
import android.net.Uri;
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

import androidx.fragment.app.Fragment;

import com.app.filemanager.R;
import com.application.filemanager.custom.DataManager;
import com.application.filemanager.folders.MediaActivity;
import com.application.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** The images or videos of one album (ImageFragment, VideoFragment): grid or list, open on tap, select on long press. */
abstract class MediaListFragment extends Fragment {

    /**
     * Filled once by init and not reloaded afterwards; subclasses read it in open.
     */
    protected final ArrayList<MediaModel> items = new ArrayList<>();
    private View mView;
    private ViewSwitcher viewSwitcher;
    private GridView mGridView;
    private ListView mListView;
    private MediaModelAdapter gridAdapter, listAdapter;

    /** The MediaStore table of the album's files. */
    protected abstract Uri contentUri();

    /**
     * A WHERE clause whose ? placeholders are filled in order from selectionArgs.
     */
    protected abstract String selection();

    protected abstract String[] selectionArgs();

    /**
     * position indexes items, which is the same order both views show.
     */
    protected abstract void open(int position);

    protected abstract void onSelectionChanged(int count);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per instance; a later call detaches it from its old parent so it
        // can be returned again.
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
        // The subclass type picks both the projection and whether thumbnails are drawn from video
        // frames.
        boolean isVideo = this instanceof VideoFragment;
        Cursor cursor = getActivity().getContentResolver().query(contentUri(),
                isVideo ? DataManager.projectionVideo : DataManager.projectionImage,
                selection(), selectionArgs(), MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext())
                items.add(new MediaModel(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)), false));
            cursor.close();
        }
        if (items.isEmpty())
            Toast.makeText(getActivity(), R.string.no_media_file_available, Toast.LENGTH_SHORT).show();

        // true builds grid cells and false builds list rows. Both share items, so a change shows
        // in each once redraw runs.
        gridAdapter = new MediaModelAdapter(getActivity(), items, isVideo, true);
        listAdapter = new MediaModelAdapter(getActivity(), items, isVideo, false);
        mGridView.setAdapter(gridAdapter);
        mListView.setAdapter(listAdapter);
        ((MediaActivity) getActivity()).setAllFiles(items);

        mGridView.setOnItemClickListener(openClick);
        mListView.setOnItemClickListener(openClick);
        mGridView.setOnItemLongClickListener(startSelect);
        mListView.setOnItemLongClickListener(startSelect);
    }

    private final AdapterView.OnItemClickListener openClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            open(position);
        }
    };

    private final AdapterView.OnItemClickListener selectClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            toggle(items.get(position));
        }
    };

    private final AdapterView.OnItemLongClickListener startSelect = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the first long press switches to selection mode; the grid flag stands for both
            // adapters.
            if (!gridAdapter.viewCheckbox) {
                ((MediaActivity) getActivity()).btn_switchview.setVisibility(View.INVISIBLE);
                gridAdapter.viewCheckbox = listAdapter.viewCheckbox = true;
                mGridView.setOnItemClickListener(selectClick);
                mListView.setOnItemClickListener(selectClick);
            }
            toggle(items.get(position));
            return true;
        }
    };

    /**
     * The item is toggled first so the count sent to the subclass already includes this change.
     */
    private void toggle(MediaModel model) {
        model.status = !model.status;
        redraw();
        ((MediaActivity) getActivity()).startSelection(model);
        onSelectionChanged(selectedCount());
    }

    /**
     * Counted over all items each time; for example, two checked out of five gives 2.
     */
    private int selectedCount() {
        int count = 0;
        for (MediaModel model : items)
            if (model.status)
                count++;
        return count;
    }

    private void redraw() {
        gridAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
    }

    /** Leaves the selection: no item checked, taps open again. */
    public void onBackPressed() {
        // Both flags and every status are cleared before the open listener returns. getActivity
        // may be null once detached.
        gridAdapter.viewCheckbox = listAdapter.viewCheckbox = false;
        for (MediaModel model : items)
            model.status = false;
        mGridView.setOnItemClickListener(openClick);
        mListView.setOnItemClickListener(openClick);
        if (getActivity() != null)
            ((MediaActivity) getActivity()).btn_switchview.setVisibility(View.VISIBLE);
        redraw();
    }

    public void changeView(MenuItem item) {
        FileUtils.changeView(viewSwitcher, item);
    }

    public void deleteView(HashSet<File> deletedFiles) {
        removeFiles(deletedFiles);
    }

    public void fileMoved(Set<File> movedFiles) {
        removeFiles(movedFiles);
    }

    private void removeFiles(Set<File> files) {
        Iterator<MediaModel> iterator = items.iterator();
        while (iterator.hasNext()) {
            File file = new File(iterator.next().url);
            // An item is dropped if either its own file or its folder is in the set, so deleting a
            // single file or a whole folder both remove it.
            if (files.contains(file) || files.contains(file.getParentFile()))
                iterator.remove();
        }
        redraw();
    }

    /** The item at the position was renamed to the name. */
    public void updateFileName(int position, String newName) {
        MediaModel model = items.get(position);
        // Keeps the folder and replaces only the name: a/b/old.jpg renamed to new.jpg becomes
        // a/b/new.jpg.
        model.url = new File(new File(model.url).getParentFile(), newName).getPath();
        redraw();
    }

    public void refreshAdapter(boolean state) {
        // selectAll sets status on the shared items and redraws the grid; the list only needs a
        // redraw.
        gridAdapter.selectAll(state);
        listAdapter.notifyDataSetChanged();
    }
}
