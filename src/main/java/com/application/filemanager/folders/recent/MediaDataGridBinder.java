/*
 * Renders MediaData items as grid cells with a title, a thumbnail and a selection checkbox. The
 * adapter routes MediaData here through canBindData, inflates a cell once in createViewHolder and
 * refreshes it in bindViewHolder on every reuse. Thumbnails load asynchronously through Picasso.
 * Types 2 and 16 use a private instance that carries the video handler, and every other type uses
 * Picasso.get(). The checked state comes from the holder's isItemSelected(), not from MediaData.
 */
package com.application.filemanager.folders.recent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.filemanager.R;
import com.application.filemanager.custom.MediaData;
import com.application.recentfiles.VideoMicroHandler;
import com.application.utils.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

import mva3.adapter.ItemBinder;
import mva3.adapter.ItemViewHolder;

/**
 * Binder that binds data items from {@link MediaData} to {@link ViewHolder}.
 */
public class MediaDataGridBinder extends ItemBinder<MediaData, MediaDataGridBinder.ViewHolder> {

    /**
     * Built once per binder and reused for every video thumbnail. Only this instance has the video
     * request handler, so video loads must go through it rather than through Picasso.get().
     */
    private Picasso picassoInstance;

    /**
     * The application context is given to the builder, so the Picasso instance does not keep an
     * Activity alive through the context passed in.
     */
    public MediaDataGridBinder(Context context) {

        // Video Handler
        VideoMicroHandler videoSizeRequestHandler = new VideoMicroHandler();

        // Initialize Picasso instance with a video request handler
        picassoInstance = new Picasso.Builder(context.getApplicationContext())
                .addRequestHandler(videoSizeRequestHandler)
                .build();
    }

    @Override
    public boolean canBindData(Object item) {
        return item instanceof MediaData;
    }

    @Override
    public MediaDataGridBinder.ViewHolder createViewHolder(ViewGroup parent) {
        View root = inflate(parent, R.layout.folder_files_grid_item_layout);
        return new MediaDataGridBinder.ViewHolder(root);
    }

    @Override
    public void bindViewHolder(MediaDataGridBinder.ViewHolder viewHolder, MediaData item) {
        viewHolder.itemLabel.setText(item.getMediaTitle());
        // Set on every bind because a recycled holder would otherwise keep the previous item's
        // checkbox state.
        viewHolder.mediaSelection.setChecked(viewHolder.isItemSelected());

        // Each branch sets the play overlay's visibility explicitly, so a recycled cell never
        // keeps an overlay left over from another type.
        switch (item.getMediaType()) {
            case 1 : {
                viewHolder.videoPlay.setVisibility(View.GONE);
                // fit() waits until the ImageView is measured and decodes the file at that size.
                // centerCrop() then fills the cell and crops whatever overflows.
                Picasso.get().load(new File(item.getMediaPath()))
                        .placeholder(FileUtils.getFileImage(item.getMediaType()))
                        .fit()
                        .centerCrop()
                        .into(viewHolder.image);
                break;
            }

            // Types 2 and 16 get their thumbnail through the video request handler
            case 2 : {
                viewHolder.videoPlay.setVisibility(View.VISIBLE);
                // The string is built as scheme, colon, path rather than as a File. This marks the
                // request for the video handler that was added to picassoInstance.
                picassoInstance.load(VideoMicroHandler.SCHEME_VIDEO + ":" + item.getMediaPath())
                        .placeholder(FileUtils.getFileImage(item.getMediaType()))
                        .fit()
                        .centerCrop()
                        .into(viewHolder.image);
                break;
            }

            case 16 : {
                viewHolder.videoPlay.setVisibility(View.VISIBLE);
                picassoInstance.load(VideoMicroHandler.SCHEME_VIDEO + ":" + item.getMediaPath())
                        .placeholder(FileUtils.getFileImage(item.getMediaType()))
                        .fit()
                        .centerCrop()
                        .into(viewHolder.image);

                break;
            }

            // Default Case
            default:{
                viewHolder.videoPlay.setVisibility(View.GONE);
                // Without fit() or centerCrop(), the file is decoded at its own size and the
                // ImageView does the scaling.
                Picasso.get().load(new File(item.getMediaPath()))
                        .placeholder(FileUtils.getFileImage(item.getMediaType()))
                        .into(viewHolder.image);
                break;

            }

        }
    }


    public static class ViewHolder extends ItemViewHolder<MediaData> {

        private TextView itemLabel;
        private ImageView image;
        private ImageView videoPlay;
        private CheckBox mediaSelection;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLabel = itemView.findViewById(R.id.item_label);
            image = itemView.findViewById(R.id.image);
            videoPlay = itemView.findViewById(R.id.videoPlay);
            mediaSelection = itemView.findViewById(R.id.selection);

            // A tap anywhere in the cell flips the holder's selection, and bindViewHolder reads
            // that selection back into the checkbox.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItemSelection();

                }
            });
        }
    }
}
