/*
 * Process-wide holder that one screen fills and the next screen reads. The setters replace the
 * stored reference rather than copying it, so both screens share the same list object.
 */
package com.application.filemanager.custom;

import java.util.ArrayList;
import java.util.List;

/** The lists one screen hands to the next it opens. */
public class Data {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final Data instance = new Data();

    private List<MediaData> list = new ArrayList<>();
    private List<MediaData> textList = new ArrayList<>();
    private List<String> mediaList = new ArrayList<>();

    public static Data getInstance() {
        return instance;
    }

    public List<MediaData> getList() {
        return list;
    }

    /**
     * Later changes made to the caller's list show through this getter.
     */
    public void setList(List<MediaData> list) {
        this.list = list;
    }

    public List<MediaData> getTextList() {
        return textList;
    }

    public void setTextList(List<MediaData> textList) {
        this.textList = textList;
    }

    public List<String> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<String> mediaList) {
        this.mediaList = mediaList;
    }
}
