/*
 * Loads the images in the saved-story folder on a background task, groups them into day sections
 * and shows them in a sectioned grid with an empty-state label. getSortedMap builds the section
 * map. AsycnTask runs it off the main thread and hands the map to a new StoryGalleryAdapter, with
 * this fragment as that adapter's item listener. Selection state lives in the static selectedFiles
 * and toolMenu: onCheckBoxClick fills them, and onBackPressed clears them before reloading. A load
 * starts from onCreateView and again from each onResume.
 */
package com.application.whatsappstory.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.R;
import com.application.whatsCleanner.BaseFragment;
import com.application.whatsCleanner.MediaData;
import com.application.whatsCleanner.Utility;
import com.application.whatsCleanner.helper.MediaPreferences;
import com.application.whatsappstory.AppUtils;
import com.application.whatsappstory.adapter.StoryGalleryAdapter;
import com.application.whatsappstory.helper.EffectManager;
import com.application.whatsappstory.helper.ImagesDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SavedImageStory extends BaseFragment implements StoryGalleryAdapter.ItemListener {

    public StoryGalleryAdapter adapterList;
    private ImageView delete;
    private RecyclerView recyclerView;
    private ArrayList<ImagesDetails> savedImages = new ArrayList<>();
    /**
     * Static, so all instances of this fragment share it. It is null until the first onCreateView,
     * and onBackPressed calls clear on it.
     */
    private static ArrayList<MediaData> selectedFiles;
    private TextView txt_noitem;
    private boolean hideEmpty;
    private Context mContext;
    private boolean showFooters = true;
    private ImageView share;
    private ImageView back;
    public static boolean toolMenu;
    private static Toolbar toolbar;
    private MediaPreferences mediaPreferences;

    /**
     * Returns a map from section index to that section's files, in the order EffectManager lists
     * them. Only neighbouring files are grouped: each file is compared with the date that opened
     * the current run. So files of one day that are split by another day form two sections.
     */
    private HashMap<Integer, List<MediaData>> getSortedMap() {

        List<MediaData> galleryList = EffectManager.getImageFromFolder(getActivity(),
                AppUtils.getSavedStoryPath());
        HashMap<Integer, List<MediaData>> holder = new HashMap<>();

        // Starting from the current time puts today's files into section 0. If the first file is
        // not from today, the else branch stores section 0 as an empty list and the files start at
        // section 1. For days [yesterday, yesterday, older] the map is 0 to empty, 1 to two files
        // and 2 to one file.
        String mDate = Long.toString(System.currentTimeMillis());
        Integer section = 0;
        List<MediaData> subList = new ArrayList<>();
        // Collects only the files that matched the running day, and is used only for the log
        // below.
        List<MediaData> ourGalleryFiles = new ArrayList<>();


        Log.d("SavedImageStory", "Hello getSortedMap ");

        // Group consecutive files of the same day into numbered sections
        for (int j = 0; j < galleryList.size(); j++) {

            if (Utility.isSameDay(mDate, galleryList.get(j).getDate())) {

                subList.add(galleryList.get(j));
                ourGalleryFiles.add(galleryList.get(j));
            } else {

                holder.put(section, subList);
                section++;
                subList = new ArrayList<>();
                subList.add(galleryList.get(j));
                mDate = galleryList.get(j).getDate();

            }
            // The last run is stored only here, because the else branch stores the previous run
            // only when a new one starts. An empty folder skips the loop and returns an empty map.
            if (j == galleryList.size() - 1){

                holder.put(section, subList);
            }

        }

        System.out.println("here is the final size owngallery " + ourGalleryFiles.size());
        System.out.println("here is the final size holderasdf " + holder.size());


        return holder;
    }


    public ArrayList<MediaData> getSelectedList() {
        return selectedFiles;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    public SavedImageStory() {

    }

    /**
     * Drops the selection and the toolbar flag, then reloads so the grid is rebuilt with nothing
     * checked. The reload is skipped when the fragment has no activity.
     */
    public void onBackPressed() {

        toolMenu = false;
        selectedFiles.clear();
        if (getActivity() != null)
            new AsycnTask().execute();

    }

    @Override
    public void onCheckBoxClick(int selectedCount) {
        getActivity().setTitle(getString(R.string._d_objects, selectedCount));
        toolMenu = true;
        // Makes the host activity recreate its options menu after toolMenu has changed.
        ActivityCompat.invalidateOptionsMenu(getActivity());
        // Takes a copy of the adapter's selection, so later changes inside the adapter do not
        // alter this list.
        selectedFiles = new ArrayList<>(adapterList.getSelectedList());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.gallary_wsapp, container, false);

        mediaPreferences = new MediaPreferences(getActivity());
        recyclerView = view.findViewById(R.id.recycler_View);
        txt_noitem = view.findViewById(R.id.txt_noitem);
        toolMenu = false;
        // Each new view starts with an empty selection, which also clears one left by another
        // instance, since the list is static.
        selectedFiles = new ArrayList<>();

        new AsycnTask().execute();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so the grid matches the folder on return. On first display this
        // runs after the load started in onCreateView, and whichever result finishes last replaces
        // the adapter.
        new AsycnTask().execute();
    }

    public void visibleToolBar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * doInBackground scans and groups on a worker thread. onPostExecute runs on the main thread
     * and rebuilds the list views.
     */
    private class AsycnTask extends AsyncTask<Void, Void, HashMap<Integer, List<MediaData>>> {

        @Override
        protected HashMap<Integer, List<MediaData>> doInBackground(Void... voids) {
            return getSortedMap();
        }

        @Override
        protected void onPostExecute(HashMap<Integer, List<MediaData>> sortedList) {
            super.onPostExecute(sortedList);
            // the screen was left before the scan ended
            if (!isAdded()) return;

            // A new adapter is built for every load, so checked items from the previous adapter do
            // not carry over.
            adapterList = new StoryGalleryAdapter(sortedList, getActivity(), SavedImageStory.this, SavedImageStory.this);
            GridLayoutManager manager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.dashboard_list_span));
            recyclerView.setLayoutManager(manager);
            adapterList.setLayoutManager(manager);
            // hideEmpty is never assigned in the shown code, so false is always passed.
            adapterList.shouldShowHeadersForEmptySections(hideEmpty);
            adapterList.shouldShowFooters(showFooters);
            recyclerView.setAdapter(adapterList);


            // The map has zero sections only when the folder scan returned no files.
            if (sortedList.size() == 0) {
                txt_noitem.setVisibility(View.VISIBLE);
            } else {
                txt_noitem.setVisibility(View.GONE);
            }
            System.out.println("here is the final size my gallery adap image "+sortedList.size());


        }
    }


}
