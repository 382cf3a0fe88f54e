package com.application.whatsCleanner.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.R;

/**
 * Files of a cleaner category kept in one folder (voice notes, databases, profile photos,
 * wallpapers), shown as a list.
 */
public class FileDisplaySingle extends FileDisplayGrid {

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_file_display;
    }

    @Override
    protected String getFileType() {
        return "clean_display_single";
    }
}
