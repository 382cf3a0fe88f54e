package com.application.filemanager.folders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.filemanager.R;
import com.application.filemanager.BaseFileAdapter;
import com.application.utils.FileIconResolver;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.helper.CleanerUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists a folder (argument "directory"): a tap on a folder goes into it, a tap on a file opens it,
 * back goes up again to the folder it was opened on.
 */
public class FolderFragment extends Fragment implements AdapterView.OnItemClickListener {

    private File rootDir;
    private File currentDir;
    private ListView listView;
    private FileIconResolver fileIconResolver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootDir = new File(getArguments().getString("directory"));
        currentDir = rootDir;
        fileIconResolver = new FileIconResolver(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_folder, container, false);
        listView = v.findViewById(R.id.listView);
        listView.setEmptyView(v.findViewById(R.id.tvEmpty));
        listView.setOnItemClickListener(this);
        refresh();
        return v;
    }

    /** Lists the current folder again, folders first, each group by name. */
    public void refresh() {
        File[] files = currentDir.listFiles(FileUtils.DEFAULT_FILE_FILTER);
        if (files == null) files = new File[0];
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        listView.setAdapter(new BaseFileAdapter(getActivity(), R.layout.list_item_file, files, fileIconResolver));
    }

    public File getCurrentDir() {
        return currentDir;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = (File) parent.getItemAtPosition(position);
        if (file.isDirectory()) {
            currentDir = file;
            refresh();
        } else {
            CleanerUtils.openFile(file.getAbsolutePath(), getActivity());
        }
    }

    /** Goes up one folder; false when already on the folder it was opened on. */
    public boolean onBackPressed() {
        if (currentDir.equals(rootDir)) return false;
        currentDir = currentDir.getParentFile();
        refresh();
        return true;
    }
}
