/*
 * Opens for the storage label passed in the intent, then sums the space used by each file category
 * on a background AsyncTask. It returns one long array: the six category sizes followed by the
 * total and the free space. On the UI thread it fills the used and free labels. It then builds the
 * ring's slices and the legend rows together, one per category, plus "others" and "free".
 */
package com.application.filemanager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.filemanager.custom.StorageHelper;
import com.application.filemanager.graph.GraphData;
import com.application.filemanager.graph.GraphView;

import java.util.ArrayList;
import java.util.List;

/**
 * The space each kind of file takes on the storage named by the extra "storage_analysis"
 * (the internal or the external storage label), drawn as a ring, with the used and free space.
 */
public class StorageAnalysisActivity extends BaseActivity {

    /**
     * The three arrays run in parallel, so index i means the same category in each. Their order
     * must also match the fixed indices 0 to 5 used in the internal-storage branch.
     */
    private static final int[] CATEGORY_NAMES = {R.string.category_images, R.string.category_videos,
            R.string.category_music, R.string.category_documents, R.string.category_apps, R.string.category_archives};
    private static final int[] CATEGORY_EXTENSIONS = {R.array.images_ext, R.array.videos_ext,
            R.array.music_ext, R.array.documents_ext, R.array.apps_ext, R.array.archives_ext};
    private static final int[] CATEGORY_COLORS = {R.color.category_images, R.color.category_videos,
            R.color.category_music, R.color.category_documents, R.color.category_apps, R.color.category_archives};

    private GraphView graph;
    private TextView txt_used, txt_free;
    private LinearLayout ll_categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_analysis);
        graph = findViewById(R.id.graph);
        txt_used = findViewById(R.id.txt_used);
        txt_free = findViewById(R.id.txt_free);
        ll_categories = findViewById(R.id.ll_categories);

        String storage = getIntent().getStringExtra("storage_analysis");
        setTitle(storage);
        // Only an exact match with the external-storage label selects external. Any other value,
        // including a missing extra, analyses internal storage.
        new Analysis(getString(R.string.external_storage).equals(storage)).execute();
    }

    /** Sizes of the categories, then the total and the available space. */
    private class Analysis extends AsyncTask<Void, Void, long[]> {
        private final boolean external;

        Analysis(boolean external) {
            this.external = external;
        }

        @Override
        protected long[] doInBackground(Void... voids) {
            // Six category slots, then the total at index 6 and the free space at index 7, so the
            // array has eight entries.
            long[] sizes = new long[CATEGORY_NAMES.length + 2];
            if (external) {
                for (int i = 0; i < CATEGORY_EXTENSIONS.length; i++) {
                    // External categories are sized from each category's extension list. Internal
                    // ones use a dedicated helper per category.
                    sizes[i] = StorageHelper.findExternalMediaSize(StorageAnalysisActivity.this, CATEGORY_EXTENSIONS[i]);
                }
                sizes[CATEGORY_NAMES.length] = StorageHelper.getTotalExternalMemorySize();
                sizes[CATEGORY_NAMES.length + 1] = StorageHelper.getAvailableExternalMemorySize();
            } else {
                sizes[0] = StorageHelper.getImagesSize(StorageAnalysisActivity.this);
                sizes[1] = StorageHelper.getVideosSize(StorageAnalysisActivity.this);
                sizes[2] = StorageHelper.getMusicSize(StorageAnalysisActivity.this);
                sizes[3] = StorageHelper.getDocsSize(StorageAnalysisActivity.this);
                sizes[4] = StorageHelper.getAPKSize(StorageAnalysisActivity.this);
                sizes[5] = StorageHelper.getArchivesSize(StorageAnalysisActivity.this);
                sizes[CATEGORY_NAMES.length] = StorageHelper.getTotalMemory(StorageAnalysisActivity.this);
                sizes[CATEGORY_NAMES.length + 1] = StorageHelper.getAvailableMemory(StorageAnalysisActivity.this);
            }
            return sizes;
        }

        @Override
        protected void onPostExecute(long[] sizes) {
            long total = sizes[CATEGORY_NAMES.length];
            long free = sizes[CATEGORY_NAMES.length + 1];
            // For example, a total of 64 GB and 24 GB free gives 40 GB used.
            long used = total - free;
            txt_used.setText(getString(R.string.used_s, StorageHelper.formatSize(used)));
            txt_free.setText(getString(R.string.free_s, StorageHelper.formatSize(free)));

            List<GraphData> graphData = new ArrayList<>();
            // "Others" is what is used but not counted by any category. With 40 GB used and
            // categories summing to 30 GB, it is 10 GB. If the categories sum to 45 GB, the result
            // is -5 GB, which is clamped to 0 below.
            long others = used;
            for (int i = 0; i < CATEGORY_NAMES.length; i++) {
                addCategory(graphData, CATEGORY_NAMES[i], CATEGORY_COLORS[i], sizes[i]);
                others -= sizes[i];
            }
            addCategory(graphData, R.string.category_others, R.color.category_others, Math.max(others, 0));
            addCategory(graphData, R.string.category_free, R.color.category_free, free);
            // The slice list is complete only here, so the graph is given it once, after the
            // legend rows are added.
            graph.setData(graphData);
        }
    }

    /**
     * Adds a graph slice and a legend row for the same category, using the same resolved colour
     * for both.
     */
    private void addCategory(List<GraphData> graphData, int name, int color, long size) {
        int colorValue = getResources().getColor(color);
        graphData.add(new GraphData(size, colorValue));
        // Inflates with attachToRoot false so the row picks up the parent's layout params; it is
        // added explicitly below.
        View row = LayoutInflater.from(this).inflate(R.layout.storage_category_item, ll_categories, false);
        row.findViewById(R.id.category_color).setBackgroundColor(colorValue);
        ((TextView) row.findViewById(R.id.category_name)).setText(name);
        ((TextView) row.findViewById(R.id.category_size)).setText(StorageHelper.formatSize(size));
        ll_categories.addView(row);
    }
}
