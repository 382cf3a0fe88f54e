/*
 * Adapter for one album's files, shown either as grid cells or as list rows; the choice is made at
 * construction and never changes. getView labels each row with the file name and shows the check
 * box only while the owning fragment sets viewCheckbox. Thumbnails load through
 * BucketGridAdapter's shared Picasso.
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

import java.io.File;
import java.util.ArrayList;

/** The images or videos of one album, as grid cells or list rows, with a check box while selecting. */
public class MediaModelAdapter extends ArrayAdapter<MediaModel> {

    public boolean viewCheckbox;
    private final int itemLayout;
    private final boolean isVideo;
    private final ArrayList<MediaModel> items;

    public MediaModelAdapter(Context context, ArrayList<MediaModel> items, boolean isVideo, boolean isGrid) {
        super(context, 0, items);
        this.items = items;
        this.isVideo = isVideo;
        // Fixed for the adapter's life; the fragment keeps one adapter for the grid and another
        // for the list.
        this.itemLayout = isGrid ? R.layout.media_grid_item : R.layout.media_list_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are refilled in full below, so no stale name, check mark or image
        // remains.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
        MediaModel model = getItem(position);
        ((TextView) convertView.findViewById(R.id.media_name)).setText(new File(model.url).getName());
        CheckBox check = convertView.findViewById(R.id.media_check);
        check.setVisibility(viewCheckbox ? View.VISIBLE : View.GONE);
        check.setChecked(model.status);
        BucketGridAdapter.loadThumbnail((ImageView) convertView.findViewById(R.id.media_image), model.url, isVideo);
        return convertView;
    }

    public void updateList(ArrayList<MediaModel> list) {
        // Clearing the list and then copying it into itself would lose everything, so when the
        // same list is passed it is only redrawn.
        if (list != items) {
            items.clear();
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void selectAll(boolean status) {
        // Changes status in place on the shared items; the other adapter shows it after its own
        // redraw.
        for (MediaModel model : items)
            model.status = status;
        notifyDataSetChanged();
    }
}
