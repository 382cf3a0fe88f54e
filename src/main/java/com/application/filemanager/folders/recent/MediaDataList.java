/*
 * Holds one media entry as a mutable bean. MediaDataListBinder reads its title, path, size and
 * type to draw a list row, and the other fields only carry values that callers set. It implements
 * Serializable so instances can be written to a stream. The ApplicationInfo field is transient,
 * though, so it comes back null after deserialization. Getters return fields exactly as set, with
 * no validation and no defaults beyond Java's zero, false and null.
 */
package com.application.filemanager.folders.recent;

import android.content.pm.ApplicationInfo;

import java.io.Serializable;

public class MediaDataList implements Serializable {

    private String mediaTitle;
    /**
     * This field is public, so code can assign it directly and bypass setMediaPath. Both routes
     * change the same value that MediaDataListBinder loads the thumbnail from.
     */
    public String mediaPath;
    private String mediaCoverPath;
    private long mediaSize;
    private String artistName;
    /**
     * Transient because ApplicationInfo does not implement Serializable. Serialization skips it,
     * so callers must set it again after reading an instance back.
     */
    private transient ApplicationInfo applicationInfo;
    private String displayName;
    private int mediaType;
    private boolean status;
    private long duration;
    private String mediaMimeType;
    private long dateAdded;
    private long dateModified;
    private long mediaId;
    /**
     * This flag is separate from the adapter's selection. MediaDataListBinder checks the box from
     * the view holder, not from this field.
     */
    private boolean isSelected;

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public String getMediaMimeType() {
        return mediaMimeType;
    }

    public void setMediaMimeType(String mediaMimeType) {
        this.mediaMimeType = mediaMimeType;
    }

    public String getMediaCoverPath() {
        return mediaCoverPath;
    }

    public void setMediaCoverPath(String mediaCoverPath) {
        this.mediaCoverPath = mediaCoverPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
