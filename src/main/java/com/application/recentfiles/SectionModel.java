/*
 * Mutable holder for one section: its label, the directory path it stands for, and its list of
 * media items. The getter returns the stored list itself, so RecentSectionAdapter's removals
 * change this model directly.
 */
package com.application.recentfiles;

import com.application.filemanager.custom.MediaData;

import java.util.List;

public class SectionModel {

    private String sectionLabel;
    private List<MediaData> itemArrayList;
    private String dirPath;

    public String getDirPath() {
        return dirPath;
    }

    public List<MediaData> getItemArrayList() {
        return itemArrayList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setItemArrayList(List<MediaData> itemArrayList) {
        this.itemArrayList = itemArrayList;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }
}
