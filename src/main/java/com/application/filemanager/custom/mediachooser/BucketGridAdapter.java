/*
 * Grid adapter for album entries: each cell shows name, count and cover, plus a check box while
 * the public viewCheckbox flag is set by the owning fragment. Covers load through one lazily built
 * Picasso that also handles video thumbnails. MediaModelAdapter reuses loadThumbnail for that
 * reason. updateList and selectAll change the entries and then redraw.
 */
package com.application.filemanager.custom.mediachooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.filemanager.R;
import com.application.recentfiles.VideoMicroHandler;
import com.application.utils.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/** The albums as grid cells: cover, name, count, and a check box while selecting. */
public class BucketGridAdapter extends ArrayAdapter<BucketEntry> {

    /**
     * Shared by every adapter in the package once it is built.
     */
    private static Picasso picassoInstance;

    public boolean viewCheckbox;
    protected int itemLayout = R.layout.media_bucket_grid_item;
    private final boolean isFromVideo;
    private final ArrayList<BucketEntry> entries;

    public BucketGridAdapter(Context context, int resource, ArrayList<BucketEntry> categories, boolean isFromVideo) {
        super(context, resource, categories);
        this.entries = categories;
        this.isFromVideo = isFromVideo;
    }

    /** One Picasso for the media lists, which also draws video thumbnails. */
    static Picasso picasso(Context context) {
        // The builder is given the application context, so the cached instance holds no activity.
        // Creation is not synchronized, so callers are expected to be on the main thread.
        if (picassoInstance == null)
            picassoInstance = new Picasso.Builder(context.getApplicationContext())
                    .addRequestHandler(new VideoMicroHandler())
                    .build();
        return picassoInstance;
    }

    static void loadThumbnail(ImageView image, String path, boolean isVideo) {
        // 2 and 1 choose the video or image placeholder from FileUtils.getFileImage while the real
        // thumbnail loads.
        int mediaType = isVideo ? 2 : 1;
        (isVideo ? picasso(image.getContext()).load(VideoMicroHandler.SCHEME_VIDEO + ":" + path)
                : picasso(image.getContext()).load(new File(path)))
                .placeholder(FileUtils.getFileImage(mediaType))
                .fit()
                .centerCrop()
                .into(image);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. Every field below is set again, so a reused view never shows another
        // entry's data.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
        BucketEntry entry = getItem(position);
        ((TextView) convertView.findViewById(R.id.bucket_name)).setText(entry.bucketName);
        ((TextView) convertView.findViewById(R.id.bucket_count)).setText(String.valueOf(entry.datacount));
        CheckBox check = convertView.findViewById(R.id.bucket_check);
        check.setVisibility(viewCheckbox ? View.VISIBLE : View.GONE);
        check.setChecked(entry.status);
        loadThumbnail((ImageView) convertView.findViewById(R.id.bucket_image), entry.bucketUrl, isFromVideo);
        return convertView;
    }

    /** Shows the list; the adapter works on the list it was made with, so a list changed in place just redraws. */
    public void updateList(ArrayList<BucketEntry> list) {
        // If the caller passes the adapter's own list, clearing it first would empty both, so only
        // a different list is copied in.
        if (list != entries) {
            entries.clear();
            entries.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void selectAll(boolean status) {
        // Sets status on the shared entries in place; other adapters over the same list show it
        // after their own redraw.
        for (int i = 0; i < getCount(); i++)
            getItem(i).status = status;
        notifyDataSetChanged();
    }
}
