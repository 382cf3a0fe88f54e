package com.application.filemanager.folders;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.filemanager.clipboard.Clipboard;
import com.application.filemanager.custom.mediachooser.BucketEntry;
import com.application.filemanager.custom.mediachooser.MediaModel;
import com.application.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A screen with the app's action bar and, while files or albums are selected, an action mode over
 * them: delete, copy, cut, rename, select all. An album stands for its folder; its
 * operations touch the media of the page's type in it. The results come back through the callbacks.
 */
public abstract class AppActionBar extends BaseActivity {

    private static final int REQUEST_COPY = 2, REQUEST_CUT = 1;

    private final Set<File> selectedFiles = new LinkedHashSet<>();
    private final Map<File, List<File>> clipboardFiles = new LinkedHashMap<>();
    private List<?> allFiles = new ArrayList<>();
    private String fileType;
    private ActionMode actionMode;
    private boolean isSelectAll;

    public abstract void onFileCopied(Set<File> files);

    public abstract void onFileDelete(HashSet<File> files);

    public abstract void onFileExtract(File file);

    public abstract void onDestroyActionMode();

    public abstract void onFileMoved(Set<File> files);

    /** The entry at the index of the list given to setAllFiles now has the name. */
    public abstract void onFileRename(int index, String newName);

    public abstract void onSelectUnselect(boolean selectAll);

    public void setAppActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        setTitle(title);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#16222E")));
    }

    /** "Images" or "Videos": the media an album's folder stands for. */
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /** Everything shown (albums or media), for select all and for the rename index. */
    public void setAllFiles(List<?> files) {
        allFiles = files;
    }

    public void setFileSelected(File file, boolean selected) {
        if (selected)
            selectedFiles.add(file);
        else
            selectedFiles.remove(file);
        if (selectedFiles.isEmpty()) {
            if (actionMode != null)
                actionMode.finish();
            return;
        }
        if (actionMode == null)
            actionMode = startSupportActionMode(callback);
        updateActionMode();
    }

    private void updateActionMode() {
        actionMode.setTitle(getString(R.string._d_objects, selectedFiles.size()));
        actionMode.invalidate();
    }

    private static File fileOf(Object entry) {
        if (entry instanceof BucketEntry)
            return new File(((BucketEntry) entry).bucketUrl).getParentFile();
        return new File(((MediaModel) entry).url);
    }

    /** The files a selected entry stands for: itself, or for a folder the media of the page's type in it. */
    private List<File> mediaOf(File file) {
        List<File> files = new ArrayList<>();
        File[] children = file.listFiles();
        if (children == null) {
            files.add(file);
            return files;
        }
        for (File child : children) {
            int type = FileUtils.getMediaType(child);
            if (child.isFile() && ("Images".equals(fileType) ? type == 1 || type == 16
                    : !"Videos".equals(fileType) || type == 2))
                files.add(child);
        }
        return files;
    }

    private List<File> selectedMedia() {
        List<File> files = new ArrayList<>();
        for (File file : selectedFiles)
            files.addAll(mediaOf(file));
        return files;
    }

    private final ActionMode.Callback callback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(R.menu.media_action, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            menu.findItem(R.id.action_rename).setVisible(selectedFiles.size() == 1);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    delete();
                    break;
                case R.id.action_copy:
                    toClipboard(Clipboard.FileAction.Copy, REQUEST_COPY);
                    break;
                case R.id.action_cut:
                    toClipboard(Clipboard.FileAction.Cut, REQUEST_CUT);
                    break;
                case R.id.action_rename:
                    rename(selectedFiles.iterator().next());
                    break;
                case R.id.action_selectAll:
                    isSelectAll = !isSelectAll;
                    selectedFiles.clear();
                    if (isSelectAll)
                        for (Object entry : allFiles)
                            selectedFiles.add(fileOf(entry));
                    onSelectUnselect(isSelectAll);
                    item.setTitle(isSelectAll ? R.string.unselect_all : R.string.select_all);
                    if (selectedFiles.isEmpty())
                        mode.finish();
                    else
                        updateActionMode();
                    break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            selectedFiles.clear();
            isSelectAll = false;
            AppActionBar.this.onDestroyActionMode();
        }
    };

    private void finishActionMode() {
        if (actionMode != null)
            actionMode.finish();
    }

    private void delete() {
        final HashSet<File> entries = new HashSet<>(selectedFiles);
        final List<File> files = selectedMedia();
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete_d_items_, files.size()))
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileUtils.deleteFiles(AppActionBar.this, files, new FileUtils.deleteCallback() {
                            @Override
                            public void onDone(int count) {
                                Toast.makeText(AppActionBar.this, getString(R.string._d_files_deleted, count), Toast.LENGTH_SHORT).show();
                                onFileDelete(entries);
                                finishActionMode();
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Puts the selection on the clipboard and opens the folder screen, whose menu pastes it. */
    private void toClipboard(Clipboard.FileAction action, int requestCode) {
        clipboardFiles.clear();
        List<File> files = new ArrayList<>();
        for (File file : selectedFiles) {
            clipboardFiles.put(file, mediaOf(file));
            files.addAll(clipboardFiles.get(file));
        }
        Clipboard.getInstance(this).addFiles(files, action);
        finishActionMode();
        startActivityForResult(new Intent(this, FolderActivity.class)
                .putExtra("directory", Environment.getExternalStorageDirectory().getAbsolutePath()), requestCode);
        Toast.makeText(this, R.string.media_paste_hint, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COPY) {
            onFileCopied(new LinkedHashSet<>(clipboardFiles.keySet()));
        } else if (requestCode == REQUEST_CUT) {
            // an entry has moved once none of its files is left where it was
            Set<File> moved = new LinkedHashSet<>();
            for (Map.Entry<File, List<File>> entry : clipboardFiles.entrySet()) {
                boolean gone = true;
                for (File file : entry.getValue())
                    gone &= !file.exists();
                if (gone)
                    moved.add(entry.getKey());
            }
            if (!moved.isEmpty())
                onFileMoved(moved);
        }
    }

    private void rename(final File file) {
        final EditText input = new EditText(this);
        input.setText(file.getName());
        new AlertDialog.Builder(this)
                .setTitle(file.isDirectory() ? R.string.rename_folder : R.string.rename_file)
                .setView(input)
                .setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = input.getText().toString();
                        if (FileUtils.renameFile(AppActionBar.this, file, new File(file.getParentFile(), newName))) {
                            int index = 0;
                            while (index < allFiles.size() && !fileOf(allFiles.get(index)).equals(file))
                                index++;
                            finishActionMode();
                            onFileRename(index, newName);
                            Toast.makeText(AppActionBar.this, R.string.file_renamed, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AppActionBar.this, getString(R.string.file_could_not_be_renamed_to_s, newName), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
