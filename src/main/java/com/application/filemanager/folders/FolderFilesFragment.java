/*
 * Shows the files under one folder and its subfolders as a date-sectioned grid, and lets the user
 * filter, open, select and act on them. The file list comes either ready-made from the host
 * FolderDetailsActivity or from a recursive scan of its folder path, which is sorted newest first
 * and mapped to MediaData with numeric type codes. sortFiles then adds date header rows and hands
 * the result to the adapter. The flat list stays in mediaList_wo_section for filtering, and a long
 * press starts an action mode. That mode rebuilds selectedFiles from the adapter on each change
 * and drives copy, cut, delete, share, info, rename and shortcuts. allowed_extensions is filled in
 * onAttach, and the scan in onCreateView needs it.
 */
package com.application.filemanager.folders;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.filemanager.R;
import com.application.FolderDetailsActivity;
import com.application.filemanager.clipboard.Clipboard;
import com.application.filemanager.custom.MediaData;
import com.application.recentfiles.FolderFilesItemAdapterNew;
import com.application.utils.AsyncResult;
import com.application.utils.FileUtils;
import com.application.utils.IntentUtils;
import com.application.utils.OnResultListener;
import com.application.whatsCleanner.activity.ImagePriview;
import com.application.whatsCleanner.activity.VideoActivityWhats;
import com.application.whatsCleanner.helper.CleanerUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class FolderFilesFragment extends Fragment implements ActionMode.Callback, FolderFilesItemAdapterNew.IItemListener {
    /**
     * Gives the day-level label used both for section headers and to decide whether two files fall
     * on the same day; two files match when both format to the same dd/MM/yy string in the default
     * time zone.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yy");
    private RecyclerView recyclerView;
    private TextView tvNoFiles;
    /**
     * Holds the list without header rows. Filtering reads it and refreshFolder removes deleted or
     * moved files from it. When the activity supplied its own list, this is that same list object.
     */
    private List<MediaData> mediaList_wo_section;
    private String folderPath;
    private ActionMode actionMode;
    private FolderFilesItemAdapterNew mAdapter;
    /**
     * Each entry carries its leading dot, because lookups build "." plus the extension before
     * calling contains.
     */
    private String[] imagetypes = {".jpg", ".png"};
    private String[] audiotypes = {".mp3", ".wav"};
    private String[] videotypes = {".mp4", ".mkv"};
    private String[] gif = {".gif"};
    private String[] pdftypes = {".pdf"};
    private String[] doctypes = {".doc", ".docx", ".ppt", ".pptx", ".xls"};
    private String[] texttypes = {".txt", ".csv", ".xml"};
    private String[] archivetypes = {".zip", ".rar"};
    private String[] apk = {".apk"};
    /**
     * Stays null until onAttach runs, and getListFiles reads it for every file.
     */
    private List<String> allowed_extensions;
    private boolean isSelectAll;
    /**
     * Rebuilt from the adapter's selection on every selection change. It is not cleared when the
     * action mode ends, so onActivityResult and refreshFolder can still use it afterwards.
     */
    final HashSet<File> selectedFiles = new HashSet<>();

    /**
     * Joins all the type arrays into one list. Only contains is called on it, so the order does
     * not matter.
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
     * Builds a section header row that carries nothing but the label as its title.
     */
    private MediaData getHeader(String label) {
        MediaData obj = new MediaData();
        obj.setMediaTitle(label);
        return obj;
    }

    /**
     * Walks the tree depth first, calling itself on each subfolder and keeping only files whose
     * extension is in allowed_extensions. For example, /a holding b/x.jpg and y.tmp returns just
     * b/x.jpg. A missing folder, or one whose listing returns null, contributes nothing.
     */
    private List<File> getListFiles(File parentDir) {
        List<File> foundFiles = new ArrayList<File>();
        if (parentDir != null && parentDir.exists()) {
            File[] files = parentDir.listFiles(FileUtils.DEFAULT_FILE_FILTER);
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        foundFiles.addAll(getListFiles(file));
                    } else {
                        String path = file.getAbsolutePath();
                        // Absolute paths of four characters or fewer are passed over without an
                        // extension check.
                        if (path.length() > 4) {
                            String extension = "." + FileUtils.getExtension(file);
                            if (allowed_extensions.contains(extension)) {
                                foundFiles.add(file);
                            }
                        }
                    }
                }
            }
            System.out.println("Utility.getListFiles " + parentDir.getAbsolutePath() + " " + foundFiles.size());
        }
        return foundFiles;
    }

    /**
     * Turns each File into a MediaData with path, name, size and modification time, and picks a
     * type code from the extension. Images are 1, videos 2, audio 3, apk 4, pdf 5, text 6,
     * archives 9, documents 11 and gif 16. onFilteringClicked, sortFiles and onItemClick all
     * branch on these codes. No extension appears in two arrays, so the order of the checks does
     * not change the result.
     */
    private List<MediaData> getMediaData(List<File> elements) {
        List<MediaData> mData = new ArrayList<>();
        for (File file : elements) {
            MediaData data = new MediaData();
            data.setMediaPath(file.getAbsolutePath());
            data.setMediaTitle(file.getName());
            data.setMediaSize(file.length());
            data.setDateModified(file.lastModified());
            String path = file.getAbsolutePath();

            if (path.length() > 4) {
                String extension = "." + FileUtils.getExtension(file);
                if (Arrays.asList(imagetypes).contains(extension)) {
                    data.setMediaType(1);
                } else if (Arrays.asList(audiotypes).contains(extension)) {
                    data.setMediaType(3);
                } else if (Arrays.asList(videotypes).contains(extension)) {
                    data.setMediaType(2);
                } else if (Arrays.asList(pdftypes).contains(extension)) {
                    data.setMediaType(5);
                } else if (Arrays.asList(texttypes).contains(extension)) {
                    data.setMediaType(6);
                } else if (Arrays.asList(archivetypes).contains(extension)) {
                    data.setMediaType(9);
                } else if (Arrays.asList(doctypes).contains(extension)) {
                    data.setMediaType(11);
                } else if (Arrays.asList(gif).contains(extension)) {
                    data.setMediaType(16);
                } else if (Arrays.asList(apk).contains(extension)) {
                    // For an apk the package info is read from the archive itself. That needs a
                    // Context, so it is skipped while the fragment is detached.
                    data.setMediaType(4);
                    if (getContext() != null) {
                        PackageManager pm = getContext().getPackageManager();

                        // Returns null when the file cannot be parsed as a package, and then no
                        // ApplicationInfo is stored.
                        PackageInfo ai = pm.getPackageArchiveInfo(data.getMediaPath(), 0);
                        if (ai != null) {
                            // point the info at the archive so its icon can be loaded
                            ai.applicationInfo.sourceDir = data.getMediaPath();
                            ai.applicationInfo.publicSourceDir = data.getMediaPath();
                            data.setApplicationInfo(ai.applicationInfo);

                        }
                    }
                }
            } else {
                // Paths of four characters or fewer get code 14 and skip the extension lookup.
                data.setMediaType(14);
            }
            mData.add(data);
        }
        return mData;
    }

    /**
     * Scans folderPath and shows either the list or the empty message. The files are sorted newest
     * first before mapping, because sortFiles starts a new section whenever the day label changes,
     * so files from the same day must sit next to each other.
     */
    private void loadFolderData() {
        List<File> files = getListFiles(new File(folderPath));
        if (files.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tvNoFiles.setVisibility(View.GONE);
            Collections.sort(files, new FileDateComparator());
            mediaList_wo_section = getMediaData(files);
            sortFiles(mediaList_wo_section);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvNoFiles.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Maps the chosen menu item to the type code that getMediaData assigns. "All" is 0, and any
     * other item leaves the code at -1, so the list is left as it is. A filter builds a new list
     * and sections it again, leaving mediaList_wo_section whole, so choosing "all" later brings
     * every file back. The stream API needs API 24, so on older versions the menu only changes the
     * checked item.
     */
    private void onFilteringClicked(MenuItem item) {
        item.setChecked(true);
        int id = item.getItemId();
        int subtype = -1;
        if (id == R.id.category_all) {
            subtype = 0;

        } else if (id == R.id.category_images) {
            subtype = 1;
        } else if (id == R.id.category_videos) {
            subtype = 2;
        } else if (id == R.id.category_audio) {
            subtype = 3;
        } else if (id == R.id.category_docs) {
            subtype = 11;
        } else if (id == R.id.category_pdf) {
            subtype = 5;
        } else if (id == R.id.category_archived) {
            subtype = 9;
        } else if (id == R.id.category_txt) {
            subtype = 6;
        } else if (id == R.id.category_gif) {
            subtype = 16;
        } else if (id == R.id.category_apk) {
            subtype = 4;
        }
        if (mediaList_wo_section != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            System.out.println("<<<FolderFilesFragment.onFilteringClicked " + subtype);
            if (subtype == 0) {
                sortFiles(mediaList_wo_section);
            } else if (subtype != -1) {
                final int finalMediaType = subtype;
                List<MediaData> filtered = mediaList_wo_section.stream().filter(new Predicate<MediaData>() {
                    @Override
                    public boolean test(MediaData mediaData) {
                        return mediaData.getMediaType() == finalMediaType;
                    }
                }).collect(Collectors.toList());
                sortFiles(filtered);
            }
            System.out.println("<<<FolderFilesFragment.onFilteringClicked");
        }
    }

    private void setShareIntent(String type) {
        System.out.println("FolderFragment.setShareIntent() ");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("application");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Files to Share");
        shareIntent.setType(type);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ArrayList<Uri> uris = new ArrayList<>();
            Uri uri = null;
            for (File files : selectedFiles) {
                // Marks the file readable by every user, not only the owner.
                files.setReadable(true, false);
                uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", files);
                uris.add(uri);
            }
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            ArrayList<Uri> files = new ArrayList<>();
            for (File path : selectedFiles) {
                path.setReadable(true, false);
                files.add(Uri.fromFile(path));
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        }
        // This broadcast goes to the chooser as its IntentSender on API 22 and up, so the system
        // fires it when the user picks a target. The receiver registered in onActionItemClicked
        // then ends the action mode. Below API 22 the chooser has no such callback.
        Intent intent = new Intent("SHARE_ACTION");
        intent.putExtra("test", "test");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share), pendingIntent.getIntentSender()));
        } else {

            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        }
    }

    /**
     * Sets up a vertical staggered grid with four columns and spacing dividers. The adapter gets
     * this fragment as its item listener, which is how the click, long-press and select callbacks
     * below reach it.
     */
    private void setUpRecyclerView() {
        recyclerView.setHasFixedSize(false);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.recycler_space_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        StaggeredGridLayoutManager mGridListLayout = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mGridListLayout);
        mAdapter = new FolderFilesItemAdapterNew(getContext(), this);
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Orders files newest first. With file at 100 and file2 at 200, diff is 100, so it returns 1
     * and file is placed after file2. Only the sign of the difference is used, so large timestamp
     * gaps do not matter.
     */
    private class FileDateComparator implements Comparator<File> {
        public int compare(File file, File file2) {
            long diff = file2.lastModified() - file.lastModified();
            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Walks the list in order and groups runs of items that share a dd/MM/yy label. When the label
     * changes, the finished group is written as grid types (1, 2, 16) under one header, then all
     * other types under a second header with the same label. For example, [image today, pdf today,
     * image older] gives Today, image, Today, pdf, then the older header and its image. The last
     * group is written at the end under one header, unsplit.
     */
    private void sortFiles(List<MediaData> mediaList) {
        System.out.println("<<<FolderFilesFragment.sortFiles1 " + mediaList.size());
        List<MediaData> finalList = new ArrayList<>();
        List<MediaData> dateOrderedList = new ArrayList<>();
        // Starts empty so the first item never triggers a flush of a group that does not exist.
        String previousLabel = "";
        String today = DATE_FORMAT.format(Calendar.getInstance().getTimeInMillis());
        for (int i = 0; i < mediaList.size(); i++) {
            MediaData data = mediaList.get(i);
            String label = DATE_FORMAT.format(Long.valueOf(data.getDateModified()));
            System.out.println("<<<FolderFilesFragment.sortFiles2 label " + label + " " + i + " " + mediaList.size());
            if (previousLabel.length() > 0 && !previousLabel.equals(label)) {
                // The label is swapped for "Today" only after the date strings have been compared.
                // previousLabel is overwritten with the next item's label further down, so the
                // swap does not affect grouping.
                if (previousLabel.equals(today)) {
                    previousLabel = "Today";
                }
                List<MediaData> gridItems = new ArrayList<>();
                List<MediaData> listItems = new ArrayList<>();
                for (MediaData dt : dateOrderedList) {
                    if (dt.getMediaType() == 1
                            || dt.getMediaType() == 2
                            || dt.getMediaType() == 16) {
                        gridItems.add(dt);
                    } else {
                        listItems.add(dt);
                    }
                }
                if (gridItems.size() > 0) {
                    finalList.add(getHeader(previousLabel));
                    finalList.addAll(gridItems);
                }

                if (listItems.size() > 0) {
                    finalList.add(getHeader(previousLabel));
                    finalList.addAll(listItems);
                }
                // A fresh list is started for the next day, so the flushed group's items are not
                // added again.
                dateOrderedList = new ArrayList<>();
                System.out.println("<<<FolderFilesFragment.sortFiles2 dump section " + previousLabel + " grid " + gridItems.size() + " list " + listItems.size());
            }
            System.out.println("<<<FolderFilesFragment.sortFiles2 added " + data.getMediaTitle());
            dateOrderedList.add(data);
            previousLabel = label;
        }
        // The last day's items are written under one header in input order, without the grid and
        // list split used for earlier days.
        if (dateOrderedList.size() > 0) {
            if (previousLabel.equals(today)) {
                previousLabel = "Today";
            }
            finalList.add(getHeader(previousLabel));
            finalList.addAll(dateOrderedList);
        }
        // Replaces the adapter's whole contents, so a filter or reload never mixes with rows shown
        // earlier.
        mAdapter.updateData(finalList);
        System.out.println("<<<FolderFilesFragment.sortFiles3 " + mAdapter.getItemCount());

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Built here so it exists before onCreateView runs the folder scan.
        allowed_extensions = getAllowedExtensions();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_files, container, false);
        recyclerView = view.findViewById(R.id.sectioned_recycler_view);
        tvNoFiles = view.findViewById(R.id.tv_no_files);
        setUpRecyclerView();
        if (getActivity() != null) {
            // The host must be a FolderDetailsActivity, or this cast throws. A list it already
            // holds is shown directly without a disk scan; otherwise its folderPath is scanned.
            FolderDetailsActivity theAct = (FolderDetailsActivity) getActivity();
            if (theAct.mediaDataList == null) {
                this.folderPath = theAct.folderPath;
                loadFolderData();
            } else {
                mediaList_wo_section = theAct.mediaDataList;
                sortFiles(theAct.mediaDataList);
            }
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_folder_files, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every options item goes through the filter. Ids it does not know give code -1 and change
        // nothing.
        onFilteringClicked(item);
        return super.onOptionsItemSelected(item);
    }


    /**
     * ActionMode Creation
     */


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        System.out.println("FolderFilesFragment.onCreateActionMode");
        if (getActivity() == null)
            return true;
        // Both menus go into the one action menu, and onPrepareActionMode then shows or hides the
        // items that only make sense for one file.
        getActivity().getMenuInflater().inflate(R.menu.action_file, menu);
        getActivity().getMenuInflater().inflate(R.menu.action_file_single, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        System.out.println("FolderFilesFragment.onPrepareActionMode");
        // Runs again after every invalidate in updateActionMode. One selected file shows rename,
        // and also extract when the text after its last dot is zip or rar. More than one file
        // hides rename and uses the plural shortcut title.
        if (selectedFiles.size() == 1) {
            // show zip extraction menu if applicable
            File file = (File) selectedFiles.toArray()[0];
            String path = file.getAbsolutePath();
            String extension = path.substring(path.lastIndexOf('.') + 1);
            if (extension != null && (extension.equals("zip") || extension.equals("rar"))) {
                menu.findItem(R.id.menu_extractzip).setVisible(true);
            }
            menu.findItem(R.id.action_rename).setVisible(true);
            menu.findItem(R.id.menu_add_homescreen_icon).setTitle(R.string.add_to_homescreen);
        } else {
            // hide rename option for multiple selection
            menu.findItem(R.id.action_rename).setVisible(false);
            menu.findItem(R.id.menu_add_homescreen_icon).setTitle(R.string.add_to_homescreen_multiple);
        }

        return true;
    }


    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_copy: {
                // The files are put on the shared Clipboard as a copy, and FolderActivity opens at
                // the external storage root, where the paste happens. Ending the mode first clears
                // only the adapter's selection. selectedFiles stays filled for onActivityResult.
                Clipboard.getInstance(getActivity()).addFiles(selectedFiles, Clipboard.FileAction.Copy);
                finishActionMode(false);
                Intent intent = new Intent(getActivity(), FolderActivity.class);
                intent.putExtra("directory", Environment.getExternalStorageDirectory().getAbsolutePath());
                startActivityForResult(intent, 2);
                Toast.makeText(getContext(), "Open MenuOptions and paste", Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.action_cut: {
                // Same as copy but marked Cut and started with request code 1. When the user comes
                // back, onActivityResult drops the rows of files that were moved away.
                Clipboard.getInstance(getActivity()).addFiles(selectedFiles, Clipboard.FileAction.Cut);
                Intent intent1 = new Intent(getActivity(), FolderActivity.class);
                intent1.putExtra("directory", Environment.getExternalStorageDirectory().getAbsolutePath());
                startActivityForResult(intent1, 1);
                Toast.makeText(getContext(), "Open MenuOptions and paste", Toast.LENGTH_SHORT).show();
                finishActionMode(false);
                break;
            }

            case R.id.action_delete: {
                // Asks for confirmation with the selected count. Once FileUtils reports how many
                // were deleted, the count is shown, refreshFolder removes the rows while
                // selectedFiles still holds the files, and then the mode ends.
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.delete_d_items_, selectedFiles.size()))
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FileUtils.deleteFiles(getActivity(), selectedFiles, new FileUtils.deleteCallback() {
                                    @Override
                                    public void onDone(int count) {
                                        Toast.makeText(getActivity(),
                                                getString(R.string._d_files_deleted, count), Toast.LENGTH_SHORT).show();
                                        refreshFolder();
                                        finishActionMode(false);
                                    }
                                });
                            }
                        }).setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            }

            case R.id.action_info: {
                // An empty selection returns straight away without a dialog.
                if (!selectedFiles.isEmpty()) {
                    showFileInfo(selectedFiles);
                } else {
                    return true;
                }
                break;
            }

            case R.id.action_selectAll: {
                // Flips between select all and unselect all and retitles the item.
                // updateActionMode then rebuilds selectedFiles from the adapter, and it ends the
                // mode when the selection becomes empty.
                isSelectAll = !isSelectAll;

                mAdapter.updateSelection(isSelectAll);
                item.setTitle(isSelectAll ? getResources().getString(R.string.unselect_all)
                        : getResources().getString(R.string.select_all));
                updateActionMode();
                break;
            }

            case R.id.action_share: {
                // Registered before the chooser opens, so the chooser's broadcast can end the
                // action mode. The receiver unregisters itself when that broadcast arrives.
                getActivity().registerReceiver(receiver,
                        new IntentFilter("SHARE_ACTION"));

                setShareIntent(FileUtils.getCollectiveMimeType(selectedFiles));
                break;
            }

            case R.id.menu_add_homescreen_icon: {
                // One home-screen shortcut is created for each selected file, and a single toast
                // follows.
                for (File file : selectedFiles) {
                    IntentUtils.createShortcut(getContext(), file);
                }
                Toast.makeText(getContext(), R.string.shortcut_created, Toast.LENGTH_SHORT).show();
                actionMode.finish();
                break;
            }
            case R.id.action_rename: {
                // Rename is only visible for a single selection, so this is the only file in the
                // set. The current name is both hint and starting text. The new name stays in the
                // same parent folder, and on success the adapter row is found by the old path and
                // pointed at the new file. Any exception ends up as a toast with its message.
                File fileToRename = (File) selectedFiles.toArray()[0];
                showEditTextDialog(fileToRename.isDirectory() ? R.string.rename_folder : R.string.rename_file, R.string.rename,
                        new OnResultListener<CharSequence>() {
                            @Override
                            public void onResult(AsyncResult<CharSequence> result) {
                                try {
                                    String newName = result.getResult().toString();
                                    File completeNewPath = new File(fileToRename.getParentFile(), newName);
                                    if (FileUtils.renameFile(getActivity(), fileToRename, completeNewPath)) {
                                        finishActionMode(false);
                                        mAdapter.updateItem(fileToRename.getAbsolutePath(), completeNewPath);
                                        Toast.makeText(getActivity(), R.string.file_renamed, Toast.LENGTH_SHORT).show();
                                    } else
                                        Toast.makeText(getActivity(),
                                                getActivity().getString(R.string.file_could_not_be_renamed_to_s, newName), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, fileToRename.getName(), fileToRename.getName());
                break;
            }
        }
        return true;

    }

    /**
     * Ends the mode only if one is active. Cleanup happens in onDestroyActionMode.
     */
    void finishActionMode(boolean needToRefresh) {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing actionMode lets the next long press start a new mode. Select-all and the
        // adapter's selection are reset, while selectedFiles is kept for onActivityResult and
        // refreshFolder.
        if (mode != null) {
            mode.finish();
        }
        actionMode = null;
        isSelectAll = false;
        mAdapter.reset();
    }

    /**
     * Fires once the user picks a share target. It ends the action mode and unregisters itself, so
     * each share registers it again.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            actionMode.finish();
            context.unregisterReceiver(this);
        }
    };

    /**
     * One file is titled by its name. Several files are titled by their count and their names are
     * listed first. Both cases then show the total size and the common MIME type from FileUtils.
     */
    void showFileInfo(Collection<File> files) {
        StringBuilder message = new StringBuilder();
        String title;
        if (files.size() == 1) {
            File f = (File) files.toArray()[0];
            title = f.getName();
        } else
            title = getString(R.string._d_objects, files.size());

        if (files.size() > 1) {
            message.append(FileUtils.combineFileNames(files));
            message.append("\n\n");
        }

        message.append(getString(R.string.size_s, FileUtils.formatFileSize(files)));

        message.append('\n');
        message.append(getString(R.string.mime_type_s, FileUtils.getCollectiveMimeType(files)));

        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows a one-field text dialog and reports the typed text to the listener only when OK is
     * pressed. Cancel reports nothing.
     */
    void showEditTextDialog(int titleId, int okButton, final OnResultListener<CharSequence> enteredTextResult,
                            final CharSequence hint, CharSequence initialText) {
        View dlgView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edittext,
                (ViewGroup) getActivity().getWindow().getDecorView(), false);
        final EditText etText = dlgView.findViewById(android.R.id.edit);
        etText.setHint(hint);
        etText.setText(initialText);
        if (!TextUtils.isEmpty(initialText)) {
            // Preselects the part before the first dot so typing replaces only the base name: for
            // "report.pdf" the index is 6, so "report" is selected. A name such as ".nomedia"
            // gives index 0, and then nothing is selected.
            int selectTo = initialText.toString().indexOf('.');
            if (selectTo > 0)
                etText.setSelection(0, selectTo);
        }
        final Dialog dlg = new AlertDialog.Builder(getActivity())
                .setTitle(titleId)
                .setView(dlgView)
                .setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the Editable itself. The rename handler calls toString on it.
                        enteredTextResult.onResult(new AsyncResult<>(etText.getText()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
        dlg.show();
        // Set on the window of the dialog that is now showing, so the keyboard opens with the
        // dialog.
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    @Override
    public void onItemClick(MediaData mediaFile) {
        System.out.println("FolderFilesFragment.onItemClick ");
        switch (mediaFile.getMediaType()) {
            case 1:
                Intent intent = new Intent(getContext(), ImagePriview.class);
                intent.putExtra("fileuri", mediaFile.getMediaPath());
                startActivity(intent);
                break;
            case 2:
            case 16:
                startActivity(new Intent(getContext(), VideoActivityWhats.class)
                        .putExtra("boolean_videogallery", true)
                        .putExtra("timedate", mediaFile.getDateModified())
                        .putExtra("video", mediaFile.getMediaPath())
                );
                break;
            default:
                CleanerUtils.openFile(mediaFile.getMediaPath(), getContext());
                break;
        }
    }

    @Override
    public void onItemLongClick(MediaData mediaData) {
        System.out.println("FolderFilesFragment.onItemLongClick " + mediaData.getMediaTitle());

        FolderDetailsActivity theAct = (FolderDetailsActivity) getActivity();
        if (theAct != null && actionMode == null) {

            actionMode = theAct.startSupportActionMode(this);
        }
    }

    @Override
    public void onItemSelect(MediaData mediaData) {
        System.out.println("FolderFilesFragment.onItemSelect");
        updateActionMode();
    }

    /**
     * Copies the adapter's selected paths into selectedFiles. The invalidate makes
     * onPrepareActionMode recompute which items show, and the title shows the count. If the last
     * item is unselected, the mode ends.
     */
    void updateActionMode() {
        if (actionMode != null) {
            selectedFiles.clear();
            List<MediaData> selections = mAdapter.getSelectedItems();
            for (MediaData data : selections) {
                selectedFiles.add(new File(data.getMediaPath()));
            }
            actionMode.invalidate();

            int count = selectedFiles.size();
            actionMode.setTitle(getString(R.string._d_objects, count));
            if (selectedFiles.isEmpty()) {
                finishActionMode(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Runs for any request and result code, including a back press from the paste screen.
        super.onActivityResult(requestCode, resultCode, data);
        // back from the paste screen: the files that were moved away leave the list
        for (Iterator<File> it = selectedFiles.iterator(); it.hasNext(); ) {
            // A copied file still exists at its old path and drops out of the set, so copying
            // removes no rows. Cutting a.jpg and b.pdf and pasting both leaves both in the set,
            // and both rows go.
            if (it.next().exists()) it.remove();
        }
        if (!selectedFiles.isEmpty()) refreshFolder();
    }

    /**
     * Removes the files in selectedFiles from the adapter and from mediaList_wo_section, so a
     * later filter cannot bring them back. Matching uses File equality, which compares paths. It
     * also sets isDeleted on the host activity.
     */
    void refreshFolder() {
        System.out.println("<<<FolderFilesFragment.refreshFolder " + selectedFiles);
        mAdapter.updateDeletedMedia(selectedFiles);
        for (Iterator<MediaData> it = mediaList_wo_section.iterator(); it.hasNext(); ) {
            if (selectedFiles.contains(new File(it.next().getMediaPath()))) it.remove();
        }
        if (getActivity() != null) {
            FolderDetailsActivity theAct = (FolderDetailsActivity) getActivity();
            theAct.isDeleted = true;
        }
    }
}
