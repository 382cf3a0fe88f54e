package com.application.whatsCleanner.listener;

import java.io.File;
import java.util.ArrayList;

/** Receives, on the main thread, the result of one folder scan of the cleaner (index 1 to 14). */
public interface CleanerHelperListner {

    /** Number of files found and their size in bytes. */
    void onTaskFinished(int index, int pickedFileCount, long totalBytes);

    /** The files found in the folder. */
    void onTaskFinished(ArrayList<File> files, int index, String folderName);

    /** The scan of this index is over. */
    void finishProgress(int index);
}
