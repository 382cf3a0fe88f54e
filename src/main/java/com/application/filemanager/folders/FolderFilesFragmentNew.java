/*
 * Shows a folder's files in a RecyclerView, grouped under one header per day, with images, videos
 * and GIFs as grid cells and all other files as list rows. When the view is created, it either
 * takes the host FolderDetailsActivity's prepared MediaData list or walks that activity's
 * folderPath recursively. In the scan path it keeps files with allowed extensions, sorts them
 * newest first and turns them into MediaData with a numeric type code. sortFilesNew clears the
 * MultiViewAdapter and rebuilds its header and list sections, and the options menu calls it again
 * with a subset filtered by type code. Taps open a viewer chosen by type, and a long press starts
 * an action mode whose end clears the static selection flag.
 */
package com.application.filemanager.folders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.R;
import com.application.FolderDetailsActivity;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.folders.recent.Header;
import com.application.filemanager.folders.recent.HeaderItemBinder;
import com.application.filemanager.folders.recent.MediaDataGridBinder;
import com.application.filemanager.folders.recent.MediaDataList;
import com.application.filemanager.folders.recent.MediaDataListBinder;
import com.application.filemanager.folders.recent.SpaceDecorator;
import com.application.recentfiles.FolderFilesItemAdapter;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.activity.ImagePriview;
import com.application.whatsCleanner.activity.VideoActivityWhats;
import com.application.whatsCleanner.helper.CleanerUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import mva3.adapter.HeaderSection;
import mva3.adapter.ListSection;
import mva3.adapter.MultiViewAdapter;

/**
 * Acts as its own ActionMode callback and as the click and long-click listener for file items, so
 * one instance owns both the list and the selection mode it starts.
 */
public class FolderFilesFragmentNew extends Fragment implements ActionMode.Callback, FolderFilesItemAdapter.OnItemClickListener,
        FolderFilesItemAdapter.OnItemLongClickListener {

    /**
     * Union of every extension array below, each with a leading dot. It is built in onAttach,
     * which runs before onCreateView, so getListFiles can rely on it being set.
     */
    private List<String> allowed_extensions;

    /**
     * Full, unfiltered list for the current folder. It stays null when the scan finds no files,
     * and onFilteringClicked checks for that before filtering.
     */
    private List<MediaData> mediaDataList;

    /**
     * Holds one entry per ListSection added to the adapter by the latest sortFilesNew call, and is
     * replaced on each rebuild.
     */
    private List<ListSection> listSections;

    /**
     * Static, so it is shared by every instance: it is set true when a long press starts the
     * action mode and false when that mode is destroyed.
     */
    public static boolean isSelectionEnabled;

    private ActionMode actionMode;

    /**
     * Day-level key used both to group items and to spot today's group; two times on the same
     * calendar day format to the same string.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yy");

    private int LIST_COUNT = 1;

    /**
     * Column count of the grid; the adapter's span lookup decides how many of these spans each
     * item or header takes.
     */
    private int GRID_COUNT = 4;

    private MultiViewAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * These arrays feed both the allowed set and the type codes in getMediaData. An extension
     * added to an existing array is picked up by both, but a new array has to be added to
     * getAllowedExtensions and given a branch in getMediaData.
     */
    private String[] imagetypes = new String[]{".jpg", ".png"};
    private String[] audiotypes = new String[]{".mp3", ".wav"};
    private String[] videotypes = new String[]{".mp4", ".mkv"};
    private String[] gif = new String[]{".gif"};
    private String[] pdftypes = new String[]{".pdf"};
    private String[] doctypes = new String[]{".doc", ".docx", ".ppt", ".pptx", ".xls"};
    private String[] texttypes = new String[]{".txt", ".csv", ".xml"};
    private String[] archivetypes = new String[]{".zip", ".rar"};
    private String[] apk = new String[] {".apk"};




    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        allowed_extensions = getAllowedExtensions();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Needed for onCreateOptionsMenu to be called, which is where the filter menu comes from.
       setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.fragment_folder_files, container, false);
        recyclerView = root.findViewById(R.id.sectioned_recycler_view);
        // The adapter must exist before sortFilesNew runs below, since that method clears and
        // fills it.
        setUpRecyclerView();
        if(getActivity() != null){
            // The cast assumes the host is FolderDetailsActivity; any other host throws
            // ClassCastException here.
            FolderDetailsActivity folderDetailsActivity = (FolderDetailsActivity) getActivity();
            // A null list means the activity handed over nothing, so the folder is scanned from
            // disk; otherwise the activity's list is shown in the order given, without sorting
            // here.
            if(folderDetailsActivity.mediaDataList == null){
                List<File> selectedList = getListFiles(new File(folderDetailsActivity.folderPath));
                // After an empty scan mediaDataList stays null and no sections are added, so the
                // view stays empty and filtering returns early.
                if(selectedList.size() > 0){
                    // Sorts newest first. sortFilesNew merges only consecutive items with the same
                    // day, so this order yields one run per day.
                    Collections.sort(selectedList, new FileDateComparator());
                    mediaDataList = getMediaData(selectedList);
                    sortFilesNew(mediaDataList);
                }
            }else{
                mediaDataList = folderDetailsActivity.mediaDataList;
                sortFilesNew(mediaDataList);
            }
        }

        return root;
    }

    /**
     * Orders files by lastModified, descending. Example: f1 at 100 and f2 at 200 give a result of
     * 100, so 1 is returned and f1 goes after the newer f2. Mapping the long difference to -1, 0
     * or 1 avoids truncating it to an int.
     */
    private class FileDateComparator implements java.util.Comparator<File> {
        public int compare (File f1, File f2) {
            long result = f2.lastModified() - f1.lastModified();
            if (result > 0) return 1;
            else if (result == 0) return 0;
            else return -1;
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_folder_files, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every selected item goes through the filter; an id it doesn't know leaves value at -1
        // and changes nothing.
        onFilteringClicked(item);
        return super.onOptionsItemSelected(item);
    }

    private void setUpRecyclerView() {
        adapter = new MultiViewAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // The span lookup comes from the adapter, so sections and headers decide their own widths
        // inside the four columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), GRID_COUNT);
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        layoutManager.setSpanCount(GRID_COUNT);

        recyclerView.setLayoutManager(layoutManager);

        // Add drag functionality (optional)
        adapter.getItemTouchHelper().attachToRecyclerView(recyclerView);

        // Register all the binders that define how views are created for each data type
        adapter.registerItemBinders(
                new HeaderItemBinder(),
                new MediaDataGridBinder(getContext()),
                new MediaDataListBinder()
        );

        // Pass the layout manager to the adapter to solve spans. This should always
        // be the same instance of layout manager attached to the recycler view.
        adapter.setSpanCount(layoutManager.getSpanCount());
        adapter.getItemTouchHelper().attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(adapter.getItemDecoration());
    }


    /**
     * Groups consecutive items by formatted day and hands each run to addItemsToAdapter, with
     * today's date replaced by the label Today. Example: items on days A, A, B give a group of two
     * under A and, after the loop, one under B. Input not ordered by day splits a day into several
     * groups.
     */
    private void sortFilesNew(List<MediaData> mediaDataList) {
        // Clears the previous grouping, since filtering calls this again on the same adapter.
        adapter.removeAllSections();
        listSections = new ArrayList<>();
        List<MediaData> list = new ArrayList<>();
        String currentDate = DATE_FORMAT.format(Calendar.getInstance().getTimeInMillis());
        String lastDate = "";
        for (MediaData mediaData : mediaDataList) {
            String date = DATE_FORMAT.format(mediaData.getDateModified());
            // A change of day closes the run collected so far; the empty lastDate on the first
            // item keeps an empty group from being flushed.
            if (lastDate.length() > 0 && !lastDate.equals(date)) {
                if (lastDate.equals(currentDate))
                    lastDate = "Today";
                addItemsToAdapter(lastDate, list);
                // Starts a fresh run, so the next day's items aren't added to the list just handed
                // over.
                list = new ArrayList<>();
            }
            list.add(mediaData);
            lastDate = date;
        }
        // Add the last date group
        if (list.size() > 0) {
            // Applies the same Today check as inside the loop, for the last run, which the loop
            // never flushes.
            if (lastDate.equals(currentDate))
                lastDate = "Today";
            addItemsToAdapter(lastDate, list);
        }
    }

    /**
     * Splits one day's items by type code. Codes 1, 2 and 16, which getMediaData gives to image,
     * video and GIF extensions, go to a grid section, and everything else becomes list rows. A day
     * with both kinds gets two headers with the same label, grid first.
     */
    private void addItemsToAdapter(String lastDate, List<MediaData> list) {
        // Images, videos and gifs go to the grid section, the rest to the list section
        List<MediaData> mediaDataList1 = new ArrayList<>();
        List<MediaData> mediaDataList2 = new ArrayList<>();
        for (MediaData mediaData : list) {
            if(mediaData.getMediaType() == 1 || mediaData.getMediaType() == 2 || mediaData.getMediaType() == 16){
                mediaDataList1.add(mediaData);
            }else{
                mediaDataList2.add(mediaData);
            }
        }
        if (mediaDataList1.size() > 0) {
            // Each section is wrapped in its own HeaderSection so that the date label sits above
            // it.
            HeaderSection header = new HeaderSection(new Header(lastDate));
            ListSection<MediaData> firstSection = new ListSection<>();
            firstSection.addAll(mediaDataList1);
            firstSection.addDecorator(new SpaceDecorator(adapter));
            header.addSection(firstSection);
            adapter.addSection(header);
            listSections.add(firstSection);
        }

        // Rows are built as MediaDataList objects carrying only title, path, size and type; the
        // modified date and application info are not copied.
        List<MediaDataList> mediaDataLists = new ArrayList<>();

        for (MediaData mediaData : mediaDataList2) {
            MediaDataList mediaDataListObj = new MediaDataList();
            mediaDataListObj.setMediaTitle(mediaData.getMediaTitle());
            mediaDataListObj.setMediaPath(mediaData.getMediaPath());
            mediaDataListObj.setMediaSize(mediaData.getMediaSize());
            mediaDataListObj.setMediaType(mediaData.getMediaType());
            mediaDataLists.add(mediaDataListObj);
        }
        if (mediaDataLists.size() > 0) {
            HeaderSection<Header> header = new HeaderSection(new Header(lastDate));
            ListSection<MediaDataList> listSection = new ListSection<>();
            listSection.addAll(mediaDataLists);
            listSection.addDecorator(new SpaceDecorator(adapter));
            header.addSection(listSection);
            adapter.addSection(header);
            listSections.add(listSection);
        }
    }

    /**
     * Collects every extension array into one list. getListFiles checks each file's dotted
     * extension against it with contains, a linear scan per file.
     */
    private List<String> getAllowedExtensions() {
        List<String> all_allowed_extensions = new ArrayList<>();
        all_allowed_extensions.addAll(Arrays.asList(imagetypes));
        all_allowed_extensions.addAll(Arrays.asList(audiotypes));
        all_allowed_extensions.addAll(Arrays.asList(videotypes));
        all_allowed_extensions.addAll(Arrays.asList(gif));
        all_allowed_extensions.addAll(Arrays.asList(pdftypes));
        all_allowed_extensions.addAll(Arrays.asList(texttypes));
        all_allowed_extensions.addAll(Arrays.asList(archivetypes));
        all_allowed_extensions.addAll(Arrays.asList(doctypes));
        all_allowed_extensions.addAll(Arrays.asList(apk));

        return all_allowed_extensions;

    }

    /**
     * Walks parentDir depth first, descending into every subdirectory the default filter accepts.
     * It returns the files whose dotted extension exactly equals an entry of allowed_extensions. A
     * null or missing directory, or one whose listing comes back null, adds nothing.
     */
    private List<File> getListFiles(File parentDir) {
        List<File> allowed_FileList = new ArrayList<>();
        if (parentDir == null || !parentDir.exists()) return allowed_FileList;
        File[] files = parentDir.listFiles(FileUtils.DEFAULT_FILE_FILTER);
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    allowed_FileList.addAll(getListFiles(file));
                } else {
                    String path = file.getAbsolutePath();
                    // Paths of four characters or fewer are skipped; otherwise the extension from
                    // FileUtils gets a leading dot so it can be compared with entries such as
                    // .pdf.
                    if (path.length() > 4) {
                        path = "." + FileUtils.getExtension(file);
                        if (allowed_extensions.contains(path))
                            allowed_FileList.add(file);
                    }
                }
            }
        }
        System.out.println("Utility.getListFiles " + parentDir.getAbsolutePath() + " " + allowed_FileList.size());
        return allowed_FileList;
    }

    /**
     * Builds MediaData with path, name, size and modified time, plus a type code from the first
     * array containing the file's dotted extension. The codes are: images 1, videos 2, audio 3,
     * apk 4, pdf 5, text 6, archives 9, documents 11, GIF 16. A path of four characters or fewer
     * gets 14. Input order is kept, so the newest-first sort survives.
     */
    private List<MediaData> getMediaData(List<File> fileList){
        List<MediaData> list = new ArrayList<>();
        for(File f : fileList){
            MediaData mediaData = new MediaData();
            mediaData.setMediaPath(f.getAbsolutePath());
            mediaData.setMediaTitle(f.getName());
            mediaData.setMediaSize(f.length());
            mediaData.setDateModified(f.lastModified());

            String fDataToSplit = f.getAbsolutePath();
            if(fDataToSplit.length() > 4){
                fDataToSplit = "." + FileUtils.getExtension(f);
                if(Arrays.asList(imagetypes).contains(fDataToSplit)){
                    mediaData.setMediaType(1);
                }else if(Arrays.asList(audiotypes).contains(fDataToSplit)){
                    mediaData.setMediaType(3);
                }else if(Arrays.asList(videotypes).contains(fDataToSplit)){
                    mediaData.setMediaType(2);
                }else if(Arrays.asList(pdftypes).contains(fDataToSplit)){
                    mediaData.setMediaType(5);
                }else if(Arrays.asList(texttypes).contains(fDataToSplit)){
                    mediaData.setMediaType(6);
                }else if(Arrays.asList(archivetypes).contains(fDataToSplit)){
                    mediaData.setMediaType(9);
                }else if(Arrays.asList(doctypes).contains(fDataToSplit)){
                    mediaData.setMediaType(11);
                }else if(Arrays.asList(gif).contains(fDataToSplit)){
                    mediaData.setMediaType(16);
                }else if(Arrays.asList(apk).contains(fDataToSplit)){
                    mediaData.setMediaType(4);
                    if(getContext() != null){
                        PackageManager pm = getContext().getPackageManager();
                        // Parses the archive without installing it; for a file that can't be
                        // parsed, packageInfo is null and no application info is set.
                        PackageInfo packageInfo  = pm.getPackageArchiveInfo(mediaData.getMediaPath(), 0);
                        if(packageInfo != null){
                            // The ApplicationInfo from an uninstalled archive has no source path,
                            // so both are pointed at the file, letting its icon and label be
                            // loaded from it.
                            packageInfo.applicationInfo.sourceDir = mediaData.getMediaPath();
                            packageInfo.applicationInfo.publicSourceDir = mediaData.getMediaPath();
                            mediaData.setApplicationInfo(packageInfo.applicationInfo);
                        }
                    }
                }
            }else{
                mediaData.setMediaType(14);
            }
            list.add(mediaData);
        }

        return list;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        System.out.println("FolderFilesFragment.onCreateActionMode");
        Activity activity = getActivity();
        if(activity != null){
            activity.getMenuInflater().inflate(R.menu.action_file, menu);
            activity.getMenuInflater().inflate(R.menu.action_file_single, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        System.out.println("FolderFilesFragment.onPrepareActionMode");
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return true;
    }

    /*
    *
    *  Filtering the files by data type.
    * */
    private void onFilteringClicked(@NonNull MenuItem item) {
        // -1 marks an unknown item id; the other codes match those getMediaData assigns, with 0
        // meaning all files.
        int value = -1;
        int id = item.getItemId();
        item.setChecked(true);
        if(id == R.id.category_all){
            value = 0;
        }else if(id == R.id.category_images){
            value = 1;
        }else if(id == R.id.category_videos){
            value = 2;
        }else if(id == R.id.category_audio){
            value = 3;
        }else if(id == R.id.category_docs){
            value = 11;
        }else if(id == R.id.category_pdf){
            value = 5;
        }else if(id == R.id.category_archived){
            value = 9;
        }else if(id == R.id.category_txt){
            value = 6;
        }else if(id == R.id.category_gif){
            value = 16;
        }else if(id == R.id.category_apk){
            value = 4;
        }

        // Nothing loaded (e.g. empty folder)
        if(mediaDataList == null){
            return;
        }

        // Filtering uses the stream API, which needs API 24; on older versions a menu choice only
        // checks the item.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(value == 0){
                sortFilesNew(mediaDataList);
            }else if(value != -1){
                final int mValue = value;
                // The filter keeps the original order, so the per-day grouping in sortFilesNew
                // still works. Example: choosing category_pdf sets 5 and leaves only items whose
                // type is 5. An empty result clears the adapter and shows nothing.
                List<MediaData> newList = mediaDataList.stream().filter(new Predicate<MediaData>() {
                    @Override
                    public boolean test(MediaData mediaData) {
                        return mediaData.getMediaType() == mValue;
                    }
                }).collect(Collectors.toList());
                sortFilesNew(newList);
            }
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Only the flag is reset here.
        isSelectionEnabled = false;
    }

    private void getSelectedItems(){
        // Reads the selection of each section from the latest rebuild, so selections made before a
        // filter change are not seen.
        for (ListSection section : listSections) {
            for(MediaData mediaData : (List<MediaData>)section.getSelectedItems()){
                System.out.println("FolderFilesFragmentNew.getSelectedItems " + mediaData.getMediaTitle());
            }
        }
    }

    @Override
    public void onItemClick(MediaData mediaData) {
        // Type 1 opens the image preview and type 2 opens the video screen with date and path as
        // extras. Every other code, GIF included, goes to CleanerUtils.openFile.
        int type = mediaData.getMediaType();
        if (type == 1) {
            Intent intent = new Intent(getContext(), ImagePriview.class);
            intent.putExtra("fileuri", mediaData.getMediaPath());
            startActivity(intent);
        } else if (type == 2) {
            Intent intent = new Intent(getContext(), VideoActivityWhats.class);
            intent.putExtra("boolean_videogallery", true);
            intent.putExtra("timedate", mediaData.getDateModified());
            intent.putExtra("video", mediaData.getMediaPath());
            startActivity(intent);
        } else {
            CleanerUtils.openFile(mediaData.getMediaPath(), getContext());
        }
    }

    @Override
    public void onItemLongClick(MediaData mediaData) {
        System.out.println("FolderFilesFragment.onItemLongClick " + mediaData.getMediaTitle());
        // Passes this fragment as the callback, so the menus from onCreateActionMode appear. With
        // no activity nothing happens and the flag stays as it was.
        FolderDetailsActivity activity = (FolderDetailsActivity) getActivity();
        if(activity != null){
            isSelectionEnabled = true;
            actionMode = activity.startSupportActionMode(this);
        }
    }
}
