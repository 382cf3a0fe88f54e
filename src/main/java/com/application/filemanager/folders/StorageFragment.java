/*
 * Shows how full internal and removable storage are, embeds a folder browser, and opens a storage
 * analysis screen when either storage card is tapped. onAttach starts a FetchData task on the
 * thread pool for FETCH_STORAGE, and its results come back through onUpdate. onUpdate parses a
 * label and a percentage out of the title string and writes them to the matching text and progress
 * bar. A percentage above STORAGE_FULL puts that card's bar and icon into selected state. When the
 * removable storage path exists it is kept in the static externalDir. Back presses are handed to
 * the embedded FolderFragment.
 */
package com.application.filemanager.folders;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.app.filemanager.R;
import com.application.filemanager.StorageAnalysisActivity;
import com.application.filemanager.custom.MediaData;

import engine.app.analytics.AppAnalyticsKt;

import java.io.File;
import java.util.List;

public class StorageFragment extends Fragment implements FetchData.IProgressUpdate {

    public static final int INTERNAL_STORAGE = 10;
    public static final int EXTERNAL_STORAGE = 11;

    private static final int HANDLE_INTERNAL = 0;
    private static final int HANDLE_EXTERNAL = 1;

    /**
     * Codes for setStorage; each one sets or clears the selected state of one card's bar and icon.
     */
    private static final int INTERNAL_SPACE_NORMAL = 1;
    private static final int INTERNAL_SPACE_FULL = 2;
    private static final int EXTERNAL_SPACE_NORMAL = 3;
    private static final int EXTERNAL_SPACE_FULL = 4;
    /**
     * Percentage threshold; only values strictly above it count as full, so 85 itself does not.
     */
    private static final int STORAGE_FULL = 85;

    private LinearLayout ll_storage;
    private LinearLayout btn_mainstorage;
    private LinearLayout btn_sdstorage;
    private TextView txt_internal, txt_external;
    private ProgressBar progress_internal, progress_external;
    public static File externalDir;
    private ImageView external_storage_img, internal_storage_img;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_storage, container, false);
        btn_mainstorage = v.findViewById(R.id.rl_internal);
        btn_sdstorage = v.findViewById(R.id.rl_external);
        ll_storage = v.findViewById(R.id.ll_storage);
        internal_storage_img = v.findViewById(R.id.img_l_storage);
        external_storage_img = v.findViewById(R.id.img_l_sd);
        txt_internal = v.findViewById(R.id.txt_internal);
        txt_external = v.findViewById(R.id.txt_external);
        progress_internal = v.findViewById(R.id.progress_internal);
        progress_external = v.findViewById(R.id.progress_external);

        // The browser is added only when the container is empty, so a FolderFragment already there
        // is kept rather than replaced. A new one starts at the external storage root directory.
        if (getFragmentManager().findFragmentById(R.id.fragment) == null) {
            FolderFragment fragment = new FolderFragment();
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putString("directory", Environment.getExternalStorageDirectory().getAbsolutePath());
            fragment.setArguments(fragmentBundle);
            getFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        }

        btn_mainstorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra passed on is the card's localized label string, not a file path.
                getAnalysis(getString(R.string.internal_storage));
            }
        });

        btn_sdstorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalysis(getString(R.string.external_storage));
            }
        });

        return v;
    }

    /** Hands Back on to the page's folder browser; false when it is at its top folder. */
    public boolean onBackPressed() {
        Fragment folder = getFragmentManager().findFragmentById(R.id.fragment);
        // Also false when the container holds no FolderFragment.
        return folder instanceof FolderFragment && ((FolderFragment) folder).onBackPressed();
    }

    private void getAnalysis(String path) {
        Intent i = new Intent(getActivity(), StorageAnalysisActivity.class);
        i.putExtra("storage_analysis", path);
        startActivity(i);
    }

    private void externalStorage() {

        // Logs the analytics event, then opens FolderActivity with an empty directory extra.
        AppAnalyticsKt.logGAEvents(getActivity(),
                "Click_On_Home_Sd_Storage_Button",
                "Home_Sd_Storage_Button",
                "Click_On_Home_Sd_Storage_Button");

        Intent i = new Intent(getActivity(), FolderActivity.class).putExtra("directory", "");
        startActivity(i);
    }

    private void mainStorage() {

        // Logs the analytics event, then opens FolderActivity on the external storage root.
        AppAnalyticsKt.logGAEvents(getActivity(),
                "Click_On_Home_Image_Button",
                "Home_Image_Button",
                "Click_On_Home_Image_Button");

        Intent i = new Intent(getActivity(), FolderActivity.class).putExtra("directory", Environment.getExternalStorageDirectory().getAbsolutePath());
        startActivity(i);
    }

    private void setInternalSeek(int progress) {
        progress_internal.setProgress(progress);
        // For example, 90 marks the internal card as full, while 85 or less leaves its selected
        // state as it was.
        if (progress > STORAGE_FULL) {
            setStorage(INTERNAL_SPACE_FULL);
        }
    }

    private void setExternalSeek(int progress) {
        progress_external.setProgress(progress);
        if (progress > STORAGE_FULL) {
            setStorage(EXTERNAL_SPACE_FULL);
        }
    }

    private void setStorage(int which) {
        switch (which) {
            case INTERNAL_SPACE_NORMAL:
                progress_internal.setSelected(false);
                internal_storage_img.setSelected(false);
                break;
            case INTERNAL_SPACE_FULL:
                progress_internal.setSelected(true);
                internal_storage_img.setSelected(true);
                break;
            case EXTERNAL_SPACE_NORMAL:
                progress_external.setSelected(false);
                external_storage_img.setSelected(false);
                break;
            case EXTERNAL_SPACE_FULL:
                progress_external.setSelected(true);
                external_storage_img.setSelected(true);
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The task is started here, before onCreateView runs, and onUpdate writes to views that
        // onCreateView binds.
        FetchData fetchData = new FetchData(getActivity(), this);
        fetchData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, FetchData.FETCH_STORAGE);
    }

    @Override
    public void onUpdate(int processCode, List<MediaData> files, String title, List<MediaData> imagesPath) {
        System.out.println("StorageFragment.onUpdate " + processCode + " " + title);
        switch (processCode) {
            // internal storage: "label#percent"
            case FetchData.INTERNAL_STORAGE: {
                // For example, a title of label#73 gives the text label and percent 73. A title
                // without '#' or with a non-numeric percentage throws here.
                String[] combineStr = title.split("#");
                String title1 = combineStr[0];
                String progress = combineStr[1];
                int percent = Integer.valueOf(progress);
                setInternalSeek(percent);
                txt_internal.setText(title1);
                break;
            }
            // external storage: "path@label#percent", null when no card is present
            case FetchData.EXTERNAL_STORAGE:
                // With a null title only the SD card button is hidden; externalDir keeps whatever
                // value it already had.
                if (title != null) {
                    // Example: path@label#40 splits on '@' into path and label#40. The text
                    // becomes label, and the percentage 40 comes from splitting the whole title on
                    // '#'.
                    String[] combineStr = title.split("@");
                    File file = new File(combineStr[0]);
                    if (file.exists()) {
                        System.out.println("<<<checking1 StorageFragment.onUpdate");
                        // Set only when the path exists on disk; the label and bar are updated
                        // either way.
                        externalDir = file;
                    }
                    String totalStr = combineStr[1];
                    String title1 = totalStr.split("#")[0];

                    String progress = title.split("#")[1];
                    int percent = Integer.valueOf(progress);
                    txt_external.setText(title1);
                    setExternalSeek(percent);
                } else
                    btn_sdstorage.setVisibility(View.GONE);
                break;
        }
    }

}
