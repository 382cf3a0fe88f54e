package com.application.filemanager.custom;

import com.application.filemanager.folders.recent.MediaDataList;

/** One file of a category list, handed between screens; its fields are MediaDataList's. */
public class MediaData extends MediaDataList {
}
