package com.application.filemanager.custom.mediachooser;

import java.io.File;

/** Limits of the album selection. */
public class MediaChooserConstants {

    /** Largest video, in MB, that can be selected. */
    public static int SELECTED_VIDEO_SIZE_IN_MB = 20;

    public static int MAX_MEDIA_LIMIT = 100;

    public static int SELECTED_MEDIA_COUNT = 0;

    /** 0 when the file may be selected, else its size in MB; images have no size limit. */
    public static long ChekcMediaFileSize(File file, boolean isImage) {
        if (isImage)
            return 0;
        long sizeInMb = file.length() / (1024 * 1024);
        return sizeInMb > SELECTED_VIDEO_SIZE_IN_MB ? sizeInMb : 0;
    }
}
