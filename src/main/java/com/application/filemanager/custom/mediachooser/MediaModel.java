package com.application.filemanager.custom.mediachooser;

/** One image or video of an album, and whether it is selected. */
public class MediaModel {
    public String url;
    public boolean status;

    public MediaModel(String url, boolean status) {
        this.url = url;
        this.status = status;
    }
}
