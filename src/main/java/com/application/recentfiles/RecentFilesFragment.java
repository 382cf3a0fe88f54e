/*
 * Builds the recent-files screen: a list of folder sections, each holding that folder's matching
 * files, newest first. When the view is created, two background threads start. One reads cached
 * sections from RecentFilesDBManager. The other walks external storage, groups files by top-level
 * folder plus three special FileUtils folders, orders them, stores them through dbManager and
 * replaces the adapter. Both post to the UI thread through the shared mAdapter field: the scan
 * always replaces the adapter, while the cache result is used only if no adapter exists yet. Item
 * and section clicks open screens whose results either delete one item or trigger a rescan.
 */
package com.application.recentfiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.R;
import com.application.FolderDetailsActivity;
import com.application.filemanager.custom.MediaData;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.activity.ImagePriview;
import com.application.whatsCleanner.activity.VideoActivityWhats;
import com.application.whatsCleanner.helper.CleanerUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentFilesFragment extends Fragment
        implements RecentItemAdapter.OnItemClickListener,
        RecentSectionAdapter.OnSectionClickListener {
    /**
     * Request code for screens that may delete the shown file; it is package-visible because
     * RecentItemAdapter starts ZoomCollageActivity with it through this fragment.
     */
    static final int KEY_DELETE = 111;
    /**
     * Request code for FolderDetailsActivity; an OK result from it triggers a full rescan.
     */
    private final int KEY_REFRESH = 112;
    /**
     * Set on every item click, here and in RecentItemAdapter.onClickImage; onActivityResult falls
     * back to its path when the result Intent is null.
     */
    MediaData lastItemClicked;
    private RecyclerView recyclerView;
    private RecentSectionAdapter mAdapter;
    /**
     * Each thread field is non-null only while its thread runs, and that blocks a second start of
     * the same kind.
     */
    private Thread dbFetch;
    private Thread dataFetch;
    private RecentFilesDBManager dbManager;
    /**
     * Run on the UI thread after a scan has updated the adapter; every refresh call replaces it.
     */
    private IRefreshListener iRefreshListener;

    /**
     * Extension groups: getMediaData maps each group to a media type code, and together they form
     * allowed_extensions. Entries carry the leading dot because lookups prepend one to
     * FileUtils.getExtension.
     */
    private String[] imagetypes = {".jpg",
            ".png"};

    private String[] audiotypes = {".mp3",
            ".wav"};

    private String[] videotypes = {".mp4",
            ".mkv"};

    private String[] pdftypes = {".pdf"};

    private String[] gif = {".gif"};

    private String[] texttypes = {".txt",
            ".csv",
            ".xml"};

    private String[] archivetypes = {".zip",
            ".rar"};

    private String[] doctypes = {".doc",
            ".docx",
            ".ppt",
            ".pptx",
            ".xls"};

    private String[] apk = {".apk"};

    /**
     * Filled in onAttach, before onCreateView starts any scan that reads it.
     */
    private List<String> allowed_extensions;

    /**
     * Flattens all groups into one list; it is only used with contains, so the order has no
     * effect.
     */
    private List<String> getAllowedExtensions() {
        List<String> extensions = new ArrayList<>();
        extensions.addAll(Arrays.asList(imagetypes));
        extensions.addAll(Arrays.asList(audiotypes));
        extensions.addAll(Arrays.asList(videotypes));
        extensions.addAll(Arrays.asList(gif));
        extensions.addAll(Arrays.asList(pdftypes));
        extensions.addAll(Arrays.asList(texttypes));
        extensions.addAll(Arrays.asList(archivetypes));
        extensions.addAll(Arrays.asList(doctypes));
        extensions.addAll(Arrays.asList(apk));
        return extensions;
    }

    /**
     * Collects matching files under parentDir depth-first: the queue only ever holds parentDir's
     * direct children, and each subdirectory is handled by a recursive call. The three FileUtils
     * DIR_ folders are skipped at every depth, because loadList scans them as sections of their
     * own. Returns an empty list for null or missing input, or when listFiles returns null
     * (unreadable, or parentDir is a plain file).
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        if (parentDir != null) {
            if (!parentDir.exists()) {
                return inFiles;
            }
            Queue<File> files = new LinkedList<>();
            File[] fileList = parentDir.listFiles(FileUtils.DEFAULT_FILE_FILTER);
            if (fileList != null) {
                Collections.addAll(files, fileList);
                while (!files.isEmpty()) {
                    File file = files.remove();
                    if (file.isDirectory()) {
                        if (file.equals(FileUtils.DIR_SCREENSHOTS)
                                || file.equals(FileUtils.DIR_INSTAGRAM)
                                || file.equals(FileUtils.DIR_FACEBOOK)) {
                            continue;
                        }
                        inFiles.addAll(getListFiles(file));
                    } else {
                        String path = file.getAbsolutePath();
                        // Paths of four characters or fewer are dropped; otherwise the file is
                        // kept only if '.' plus its extension is allowed, e.g. /sdcard/Music/a.mp3
                        // gives '.mp3', which matches audiotypes.
                        if (path.length() > 4) {
                            String ext = "." + FileUtils.getExtension(file);
                            if (allowed_extensions.contains(ext)) {
                                inFiles.add(file);
                            }
                        }
                    }
                }

            }
            System.out.println("Utility.getListFiles " + parentDir.getAbsolutePath() + " " + inFiles.size());
        }
        return inFiles;
    }

    /**
     * Wraps each file in a MediaData with path, name, size and modification time, keeping the
     * input order. The type code comes from the first group that contains the extension, e.g.
     * 'clip.mkv' gives '.mkv', found in videotypes, so type 2. These codes must agree with those
     * tested in onItemClick and in RecentItemAdapter.
     */
    private List<MediaData> getMediaData(List<File> fileList) {
        List<MediaData> mediaDataList = new ArrayList<>();
        System.out.println("<<<RecentFilesFragment.loadList01");
        for (int j = 0; j < fileList.size(); j++) {
            File f = fileList.get(j);
            MediaData data = new MediaData();
            data.setMediaPath(f.getAbsolutePath());
            data.setMediaTitle(f.getName());
            data.setMediaSize(f.length());
            data.setDateModified(f.lastModified());
            String path = f.getAbsolutePath();
            if (path.length() > 4) {
                String ext = "." + FileUtils.getExtension(f);
                if (Arrays.asList(imagetypes).contains(ext)) {
                    data.setMediaType(1);
                } else if (Arrays.asList(audiotypes).contains(ext)) {
                    data.setMediaType(3);
                } else if (Arrays.asList(videotypes).contains(ext)) {
                    data.setMediaType(2);
                } else if (Arrays.asList(pdftypes).contains(ext)) {
                    data.setMediaType(5);
                } else if (Arrays.asList(texttypes).contains(ext)) {
                    data.setMediaType(6);
                } else if (Arrays.asList(archivetypes).contains(ext)) {
                    data.setMediaType(9);
                } else if (Arrays.asList(doctypes).contains(ext)) {
                    data.setMediaType(11);
                } else if (Arrays.asList(gif).contains(ext)) {
                    data.setMediaType(16);
                } else if (Arrays.asList(apk).contains(ext)) {
                    data.setMediaType(4);
                }
            } else {
                // Paths of four characters or fewer get type 14.
                data.setMediaType(14);
            }
            mediaDataList.add(data);
        }
        System.out.println("<<<RecentFilesFragment.loadList02");
        return mediaDataList;
    }

    /**
     * Same walk as getListFiles but without the skip test at the top level, so it can scan one of
     * the three excluded folders itself; its subdirectories still go through getListFiles, so
     * nested excluded folders stay skipped.
     */
    private List<File> getPublicListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        if (parentDir != null) {
            if (!parentDir.exists()) {
                return inFiles;
            }
            Queue<File> files = new LinkedList<>();
            File[] fileList = parentDir.listFiles(FileUtils.DEFAULT_FILE_FILTER);
            if (fileList != null) {
                Collections.addAll(files, fileList);
                while (!files.isEmpty()) {
                    File file = files.remove();
                    if (file.isDirectory()) {
                        inFiles.addAll(getListFiles(file));
                    } else {
                        String path = file.getAbsolutePath();
                        if (path.length() > 4) {
                            String ext = "." + FileUtils.getExtension(file);
                            if (allowed_extensions.contains(ext)) {
                                inFiles.add(file);
                            }
                        }
                    }
                }

            }
            System.out.println("Utility.getListFiles " + parentDir.getAbsolutePath() + " " + inFiles.size());
        }
        return inFiles;
    }

    /**
     * Reads the cached sections on a new thread, unless a cache read is already running.
     * Exceptions thrown while starting the thread are printed and ignored.
     */
    private void loadDBData() {
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    final List<SectionModel> sectionModels = dbManager.getRecentList();
                    // getActivity() returns null once the fragment is detached, and the result is
                    // then dropped.
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // the rescan came first: its result is newer than the cache
                                if (mAdapter != null) return;
                                System.out.println("<<<RecentFilesFragment.onPostExecuteDBData " + sectionModels.size());
                                mAdapter = new RecentSectionAdapter(activity, RecyclerViewType.GRID, sectionModels, RecentFilesFragment.this, RecentFilesFragment.this);
                                recyclerView.setAdapter(mAdapter);
                                System.out.println("<<<RecentFilesFragment.onPostExecuteDB " + mAdapter.getItemCount());
                            }
                        });
                    }
                    // Cleared on the worker thread right after posting, so a new read may start
                    // before the posted block has run.
                    dbFetch = null;
                }
            };
            if (dbFetch == null) {
                dbFetch = new Thread(runnable);
                dbFetch.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a full storage scan on a new thread. If a scan is already running, no second one
     * starts, but the running scan still calls whatever iRefreshListener is current when it
     * finishes, so a refresh during a scan is answered by that scan.
     */
    private void loadData() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final Map<String, List<MediaData>> mediaDataList = loadList();
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rebuilds and stores the sections, swaps in a new adapter, then
                            // notifies the listener.
                            updateAdapter(mediaDataList);
                            if (iRefreshListener != null) {
                                iRefreshListener.onRefresh();
                            }
                        }
                    });
                }
                dataFetch = null;
            }
        };
        if (dataFetch == null) {
            dataFetch = new Thread(runnable);
            dataFetch.start();
        }

    }

    /**
     * Maps each folder's absolute path to its matching files, newest first. Every storage-root
     * entry except 'android' is scanned; plain files at the root yield nothing, because listFiles
     * on a file returns null. The three special folders are then added as their own sections. Only
     * non-empty lists are put, which sortFolders relies on. Any exception ends the scan and
     * returns the sections found so far; an unreadable root returns an empty map.
     */
    private Map<String, List<MediaData>> loadList() {
        System.out.println("<<<RecentFilesFragment.loadList0");
        Map<String, List<MediaData>> mediaDataList = new HashMap<>();
        try {
            FileFilter filter = FileUtils.DEFAULT_FILE_FILTER;
            File folderList[] = Environment.getExternalStorageDirectory().listFiles(filter);
            if (folderList == null) {
                throw new NullPointerException("Cannot read directory");
            }
            for (File folder : folderList) {
                // The comparison ignores case, so 'Android' and 'ANDROID' are both skipped.
                if (!folder.getName().toLowerCase().equals("android")) {
                    List<File> inFiles = getListFiles(folder);
                    if (inFiles.size() > 0) {
                        System.out.println("<<<RecentFilesFragment.loadList00");
                        Collections.sort(inFiles, new FileDateComparator());
                        List<MediaData> inList = getMediaData(inFiles);
                        mediaDataList.put(folder.getAbsolutePath(), inList);
                    }
                }
            }
            System.out.println("<<<RecentFilesFragment.loadList1");
            List<File> inFiles = getPublicListFiles(FileUtils.DIR_SCREENSHOTS);
            if (inFiles.size() > 0) {
                Collections.sort(inFiles, new FileDateComparator());
                List<MediaData> inList = getMediaData(inFiles);
                mediaDataList.put(FileUtils.DIR_SCREENSHOTS.getAbsolutePath(), inList);
            }
            System.out.println("<<<RecentFilesFragment.loadList2");
            inFiles = getPublicListFiles(FileUtils.DIR_FACEBOOK);
            if (inFiles.size() > 0) {
                Collections.sort(inFiles, new FileDateComparator());
                List<MediaData> inList = getMediaData(inFiles);
                mediaDataList.put(FileUtils.DIR_FACEBOOK.getAbsolutePath(), inList);
            }
            System.out.println("<<<RecentFilesFragment.loadList3");
            inFiles = getPublicListFiles(FileUtils.DIR_INSTAGRAM);
            if (inFiles.size() > 0) {
                Collections.sort(inFiles, new FileDateComparator());
                List<MediaData> inList = getMediaData(inFiles);
                mediaDataList.put(FileUtils.DIR_INSTAGRAM.getAbsolutePath(), inList);
            }
            System.out.println("<<<RecentFilesFragment.loadList4");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaDataList;
    }

    private void setUpRecyclerView() {

        // Tells RecyclerView that adapter changes do not alter its own size, which saves layout
        // passes.
        recyclerView.setHasFixedSize(true);

        //linear layout manager for vertical orientation
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Orders sections by the modification time of each list's first file, its newest because
     * loadList sorted every list newest first. lastModified is read again from disk, not from
     * MediaData. Each entry becomes a SectionModel labelled with the folder name and carrying its
     * absolute path. The ordered list is then passed to dbManager.addList, the same manager
     * loadDBData reads through getRecentList.
     */
    private List<SectionModel> sortFolders(Map<String, List<MediaData>> mediaDataList) {
        List<SectionModel> sectionModels = new ArrayList<>();

        Set<Map.Entry<String, List<MediaData>>> entries = mediaDataList.entrySet();

        // newest folder (by its first file) comes first
        Comparator<Map.Entry<String, List<MediaData>>> comparator = new Comparator<Map.Entry<String, List<MediaData>>>() {
            public int compare(Map.Entry<String, List<MediaData>> o1, Map.Entry<String, List<MediaData>> o2) {
                // get(0) needs a non-empty list; loadList puts only non-empty ones into the map.
                File f1 = new File(o1.getValue().get(0).getMediaPath());
                File f2 = new File(o2.getValue().get(0).getMediaPath());
                // Testing the sign of the long difference avoids the overflow of casting it to
                // int; e.g. f2 at 5000 ms and f1 at 2000 ms gives 3000, which returns 1, so o1
                // sorts after o2 and newer folders come first.
                long diff = f2.lastModified() - f1.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        };
        List<Map.Entry<String, List<MediaData>>> sortedEntries = new ArrayList<Map.Entry<String, List<MediaData>>>(entries);
        Collections.sort(sortedEntries, comparator);
        System.out.println("RecentFiles.sortFolders1 " + sortedEntries);
        Iterator<Map.Entry<String, List<MediaData>>> it = sortedEntries.iterator();

        while (it.hasNext()) {
            Map.Entry<String, List<MediaData>> pairs = it.next();
            System.out.println("RecentFiles.sortFolders2 " + pairs.getKey());
            File folder = new File(pairs.getKey());
            SectionModel sectionModel = new SectionModel();
            sectionModel.setSectionLabel(folder.getName());
            sectionModel.setDirPath(folder.getAbsolutePath());
            sectionModel.setItemArrayList(pairs.getValue());
            sectionModels.add(sectionModel);
        }
        dbManager.addList(sectionModels);
        return sectionModels;
    }

    /**
     * Setting mAdapter here makes a cache read that finishes later leave this result in place. An
     * exception from sorting, storing or adapter creation is printed and the previous adapter
     * stays.
     */
    private void updateAdapter(Map<String, List<MediaData>> mediaDataList) {
        try{
            mAdapter = new RecentSectionAdapter(getContext(), RecyclerViewType.GRID, sortFolders(mediaDataList), this, this);
            recyclerView.setAdapter(mAdapter);
            System.out.println("<<<RecentFilesFragment.onPostExecuteData " + mAdapter.getItemCount());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("RecentFilesFragment.onActivityResult " + requestCode + " " + resultCode);
        // Results other than OK, such as a back press, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == KEY_DELETE) {
                // the viewer names the image it deleted; the player deletes only the video it plays
                mAdapter.deleteItem(data == null ? lastItemClicked.getMediaPath() : data.getStringExtra("media_deleted"));
            } else if (requestCode == KEY_REFRESH) {
                // A no-op listener replaces any earlier one; the rescan rebuilds every section.
                refresh(new IRefreshListener() {
                    @Override
                    public void onRefresh() {


                    }
                });
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The extension list and the open database must exist before onCreateView starts the
        // loader threads that use them.
        allowed_extensions = getAllowedExtensions();
        dbManager = new RecentFilesDBManager(context);
        dbManager.open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_files, container, false);

        recyclerView = view.findViewById(R.id.sectioned_recycler_view);

        setUpRecyclerView();
        // Cache read and scan run at the same time; the scan's adapter wins whichever finishes
        // first.
        loadDBData();
        loadData();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dbManager.close();
    }

    /**
     * Sticky delivery hands the last posted SimpleEvent over on registration in onStart; only id
     * 9001 is acted on, and only by logging.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(SimpleEvent event) {
        if (event.getId() == 9001L) {
            System.out.println("RecentFilesFragment.onEvent");
        }
    }

    @Override
    public void onItemClick(MediaData mediaData) {
        lastItemClicked = mediaData;
        switch (mediaData.getMediaType()) {
            // Items bound by RecentItemAdapter never reach this case, since it sends type-1 clicks
            // to its own onClickImage.
            case 1:
                Intent imagePreview = new Intent(getContext(), ImagePriview.class);
                imagePreview.putExtra("fileuri", mediaData.getMediaPath());
                startActivityForResult(imagePreview, KEY_DELETE);
                break;
            case 2:
            // GIFs (16) open in the video player, like videos (2).
            case 16:
                Intent videoPlayer = new Intent(getContext(), VideoActivityWhats.class);
                videoPlayer.putExtra("boolean_videogallery", true);
                videoPlayer.putExtra("timedate", mediaData.getDateModified());
                videoPlayer.putExtra("video", mediaData.getMediaPath());
                startActivityForResult(videoPlayer, KEY_DELETE);
                break;
            case 3:
            case 6:
            case 5:
            case 11:
            case 9:
            case 4:
            // Audio, text, PDF, document, archive, APK and any other code all open through
            // CleanerUtils.openFile.
            default:
                CleanerUtils.openFile(mediaData.getMediaPath(), getContext());
                break;

        }
    }

    @Override
    public void onSectionClick(String dirPath) {
        // Any OK result from the folder screen triggers a rescan in onActivityResult.
        Intent folderDetails = new Intent(getContext(), FolderDetailsActivity.class);
        folderDetails.putExtra("folder_path", dirPath);
        startActivityForResult(folderDetails, KEY_REFRESH);
    }

    /**
     * Newest first by lastModified, using the same sign test as sortFolders.
     */
    private class FileDateComparator implements Comparator<File> {

        @Override
        public int compare(File o1, File o2) {
            long diff = o2.lastModified() - o1.lastModified();
            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so onEvent runs only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the listener before loadData, so either the new scan or one already running reports
     * to it.
     */
    public void refresh(IRefreshListener iRefreshListener) {
        this.iRefreshListener = iRefreshListener;
        System.out.println("<<<RecentFilesFragment.refresh");
        loadData();
    }

    public interface IRefreshListener {
        void onRefresh();
    }
}
