/*
 * Adapter for the items of one section, showing at most four. Images, videos and GIFs get a grid
 * cell with a thumbnail, plus a play overlay for the video types; every other type gets a
 * full-width list row with its size and name. Thumbnails load through Picasso: images through the
 * default instance, videos through a shared instance with VideoMicroHandler, and APKs by the icon
 * read from the archive itself. Image clicks open ZoomCollageActivity over all image items through
 * the owning RecentFilesFragment, and other clicks go to the OnItemClickListener.
 */
package com.application.recentfiles;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.filemanager.R;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.custom.ZoomCollageActivity;
import com.application.utils.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final OnItemClickListener listener;
    private List<MediaData> items;
    private Context mContext;
    private final int GRID_ITEM = 1;
    private final int LIST_ITEM = 2;
    private PackageManager packageManager;
    /**
     * Shared by every adapter and built once, on the first construction, from the application
     * Context; only this instance can serve the video-scheme URIs.
     */
    private static Picasso picassoInstance;

    RecentItemAdapter(Context context, List<MediaData> items, OnItemClickListener listener) {
        mContext = context;
        packageManager = context.getPackageManager();
        this.items = items;
        this.listener = listener;
        VideoMicroHandler videoMicroHandler = new VideoMicroHandler();
        if (picassoInstance == null)
            picassoInstance = new Picasso.Builder(context.getApplicationContext()).
                    addRequestHandler(videoMicroHandler)
                    .build();
    }

    /**
     * Parses the APK at the item's path and caches its ApplicationInfo on the MediaData. Pointing
     * sourceDir and publicSourceDir at the file lets PackageManager load the icon of an app that
     * is not installed. If parsing fails, nothing is stored and loadImage tries again on the next
     * bind.
     */
    private void loadAPKIcon(MediaData mediaData) {
        PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(mediaData.getMediaPath(), 0);
        if (packageInfo != null) {
            // APK archive could be parsed
            packageInfo.applicationInfo.sourceDir = mediaData.getMediaPath();
            packageInfo.applicationInfo.publicSourceDir = mediaData.getMediaPath();
            mediaData.setApplicationInfo(packageInfo.applicationInfo);
        }
    }

    /**
     * Load image in described imageview.
     *
     * @param mediaData - file to be load
     * @param image     - ImageView
     */
    private void loadImage(MediaData mediaData, ImageView image) {
        // Type codes follow RecentFilesFragment.getMediaData: images (1) and GIFs (16) are cropped
        // to fill the cell, and videos (2) load a frame through a 'SCHEME_VIDEO:path' URI handled
        // by VideoMicroHandler.
        switch (mediaData.getMediaType()) {
            case 1:
            case 16:
                Picasso.get().load(new File(mediaData.getMediaPath())).
                        placeholder(FileUtils.getFileImage(mediaData.getMediaType())).fit().centerCrop().into(image);
                break;
            case 2:
                picassoInstance.load(VideoMicroHandler.SCHEME_VIDEO + ":" + mediaData.getMediaPath())
                        .placeholder(FileUtils.getFileImage(mediaData.getMediaType())).fit().centerCrop().into(image);
                break;
            case 4:
                if (mediaData.getApplicationInfo() == null) {
                    loadAPKIcon(mediaData);
                }
                // The ImageView may come recycled from a thumbnail cell with a pending load;
                // cancelling on both Picasso instances stops that load from overwriting the icon.
                Picasso.get().cancelRequest(image);
                picassoInstance.cancelRequest(image);
                if (mediaData.getApplicationInfo() != null) {
                    image.setImageDrawable(packageManager.getApplicationIcon(mediaData.getApplicationInfo()));
                } else {
                    image.setImageResource(FileUtils.getFileImage(mediaData.getMediaType()));
                }
                break;
            default:
                // Other types load the file without fit or crop, showing the type's placeholder
                // icon while loading.
                Picasso.get().load(new File(mediaData.getMediaPath())).
                        placeholder(FileUtils.getFileImage(mediaData.getMediaType())).into(image);
                break;

        }
    }

    /**
     * Collects the paths of every type-1 item in items, including those beyond the four shown,
     * stores them in Data's shared instance and opens ZoomCollageActivity at the clicked image's
     * index. For example, items [a.jpg, b.mp4, c.png] with a click on c.png give [a.jpg, c.png]
     * and index 1. The listener must be a RecentFilesFragment: it is cast to record
     * lastItemClicked and to start the activity, so the KEY_DELETE result reaches that fragment's
     * onActivityResult.
     */
    private void onClickImage(MediaData mediaData, int pos) {
        List<String> mediaDataList = new ArrayList<>();
        for (MediaData data : items) {
            if (data.getMediaType() == 1) {
                mediaDataList.add(data.getMediaPath());
            }
        }
        Data.getInstance().setMediaList(mediaDataList);
        ((RecentFilesFragment) listener).lastItemClicked = mediaData;
        ((RecentFilesFragment) listener).startActivityForResult(new Intent(mContext, ZoomCollageActivity.class).putExtra("selectedindex", mediaDataList.indexOf(mediaData.getMediaPath())), RecentFilesFragment.KEY_DELETE);
    }

    @Override
    public int getItemCount() {
        // Caps the count at four: 7 items show 4, while 3 items show 3.
        return items.size() <= 4 ? items.size() : 4;
    }

    @Override
    public int getItemViewType(int position) {
        MediaData mediaData = items.get(position);
        // Types 1, 2 and 16 take the grid cell; every other type takes the list row.
        if (mediaData.getMediaType() == 1
                || mediaData.getMediaType() == 2
                || mediaData.getMediaType() == 16) {
            return GRID_ITEM;
        } else {
            return LIST_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MediaData mediaData = items.get(position);
        // onCreateViewHolder only builds MediaViewHolder subclasses, so this cast holds.
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;

        // Binding sets a fresh click listener, so a recycled view acts on its current item, not
        // its previous one.
        mediaHolder.bind(mediaData, listener);

        loadImage(mediaData, mediaHolder.image);

        if (holder instanceof GridViewHolder) {
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            boolean isVideo = mediaData.getMediaType() == 2
                    || mediaData.getMediaType() == 16
                    ? true : false;
            // Null checks let a layout omit the overlay or the text views.
            if (gridViewHolder.videoPlay != null) {
                gridViewHolder.videoPlay.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            }
        } else if (holder instanceof ListViewHolder) {
            ListViewHolder listViewHolder = (ListViewHolder) holder;
            if (listViewHolder.itemSize != null) {
                listViewHolder.itemSize.setText(Formatter.formatFileSize(mContext, mediaData.getMediaSize()));
            }
            if (listViewHolder.itemLabel != null) {
                listViewHolder.itemLabel.setText(mediaData.getMediaTitle());
            }
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == LIST_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_list_item_layout, parent, false);
            // The cast requires the hosting RecyclerView to use StaggeredGridLayoutManager; full
            // span gives list rows the whole width while grid cells share a row.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setFullSpan(true);
            holder = new ListViewHolder(view);
        } else if (viewType == GRID_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_grid_item_layout, parent, false);
            holder = new GridViewHolder(view);
        } else {
            holder = new MediaViewHolder(null);
        }
        return holder;
    }

    /**
     * Interface described for handling item click event.
     */
    public interface OnItemClickListener {
        void onItemClick(MediaData item);
    }

    class GridViewHolder extends MediaViewHolder {
        private ImageView videoPlay;

        GridViewHolder(View itemView) {
            super(itemView);
            videoPlay = itemView.findViewById(R.id.videoPlay);
        }

    }

    class ListViewHolder extends MediaViewHolder {
        private TextView itemSize;
        private TextView itemLabel;

        ListViewHolder(View itemView) {
            super(itemView);
            itemSize = itemView.findViewById(R.id.item_size);
            itemLabel = itemView.findViewById(R.id.item_label);
        }
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        MediaViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }

        void bind(final MediaData item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Images are handled inside the adapter to open the multi-image viewer; every
                    // other type goes to the listener.
                    if (item.getMediaType() == 1) {
                        onClickImage(item, getAdapterPosition());
                    } else {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }
}
