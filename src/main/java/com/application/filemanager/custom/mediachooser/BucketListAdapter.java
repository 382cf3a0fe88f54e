package com.application.filemanager.custom.mediachooser;

import android.content.Context;

import com.app.filemanager.R;

import java.util.ArrayList;

/** The albums as list rows; the same cells as the grid, laid out in a row. */
public class BucketListAdapter extends BucketGridAdapter {

    public BucketListAdapter(Context context, int resource, ArrayList<BucketEntry> categories, boolean isFromVideo) {
        super(context, resource, categories, isFromVideo);
        itemLayout = R.layout.media_bucket_list_item;
    }
}
