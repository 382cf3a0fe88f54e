/*
 * Renders MediaDataList items as full-width list rows that show the title, the formatted size, a
 * thumbnail and a selection checkbox. The adapter calls createViewHolder once per row view and
 * bindViewHolder each time the row is reused, so every view is reset on bind. All thumbnails go
 * through the shared Picasso.get() instance. Type 1 is resized to the view and cropped, and every
 * other type is decoded at full size.
 */
package com.application.filemanager.folders.recent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.filemanager.R;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.helper.CleanerUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

import mva3.adapter.ItemBinder;
import mva3.adapter.ItemViewHolder;

/**
 * Binder that binds data items from {@link MediaDataList} to {@link ViewHolder}.
 */
public class MediaDataListBinder extends ItemBinder<MediaDataList, MediaDataListBinder.ViewHolder> {


    @Override
    public boolean canBindData(Object item) {
        return item instanceof MediaDataList;
    }

    @Override
    public MediaDataListBinder.ViewHolder createViewHolder(ViewGroup parent) {
        View root = inflate(parent, R.layout.folder_files_list_item_layout);
        return new MediaDataListBinder.ViewHolder(root);
    }

    @Override
    public void bindViewHolder(MediaDataListBinder.ViewHolder viewHolder, MediaDataList item) {
        viewHolder.itemLabel.setText(item.getMediaTitle());
        viewHolder.itemSize.setText(CleanerUtils.formatSize(item.getMediaSize()));
        // The checkbox mirrors the holder's selection, not MediaDataList.isSelected(). It is set
        // on every bind so a recycled row does not keep the previous item's state.
        viewHolder.mediaSelection.setChecked(viewHolder.isItemSelected());
        if (item.getMediaType() == 1) {
            Picasso.get().load(new File(item.getMediaPath()))
                    .placeholder(FileUtils.getFileImage(item.getMediaType()))
                    .fit()
                    .centerCrop()
                    .into(viewHolder.image);
        }else {
            // Without fit(), the whole file is decoded and the ImageView scales it, which costs
            // more memory for large files.
            Picasso.get().load(new File(item.getMediaPath()))
                    .placeholder(FileUtils.getFileImage(item.getMediaType()))
                    .into(viewHolder.image);
        }
    }

    @Override
    public int getSpanSize(int maxSpanSize) {
        // Spanning all of maxSpanSize keeps each row full width when the list sits in a grid
        // layout.
        return maxSpanSize;
    }

    public static class ViewHolder extends ItemViewHolder<MediaDataList> {

        private TextView itemLabel;
        private ImageView image;
        private TextView itemSize;
        private CheckBox mediaSelection;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLabel = itemView.findViewById(R.id.item_label);
            itemSize = itemView.findViewById(R.id.item_size);
            image = itemView.findViewById(R.id.image);
            mediaSelection = itemView.findViewById(R.id.selection);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItemSelection();

                }
            });
        }
    }
}
