/*
 * Feeds a RecyclerView with MediaData rows, choosing between a grid cell and a full-width list row
 * by media type. onCreateViewHolder inflates the layout for the view type that getItemViewType
 * returns. onBindViewHolder fills the label, checkbox, optional size and thumbnail, then attaches
 * click and long-click handlers through the holder. Thumbnails come from two Picasso instances:
 * the default one for files read from disk, and a static one shared by every adapter of this class
 * that adds a VideoMicroHandler for type 2. A click flips the item's own selected flag before the
 * caller's listener hears of it, so selection state lives in the MediaData objects, not in the
 * adapter.
 */
package com.application.recentfiles;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.filemanager.R;
import com.application.filemanager.custom.MediaData;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.helper.CleanerUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class FolderFilesItemAdapter extends RecyclerView.Adapter<FolderFilesItemAdapter.ItemViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; the two
     * values must stay distinct.
     */
    private final int GRID_ITEM = 1;
    private final int LIST_ITEM = 2;
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * bind, though nothing here notifies RecyclerView of them.
     */
    private List<MediaData> items;
    private final OnItemClickListener itemClickListener;
    private final OnItemLongClickListener itemLongClickListener;
    /**
     * Static, so the first constructor call builds it from the application context and every later
     * adapter of this class reuses it.
     */
    private static Picasso picassoInstance;
    private PackageManager packageManager;

    FolderFilesItemAdapter(Context context, List<MediaData> items, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        // A new handler is made on each construction, but only the first one is registered,
        // because the builder runs only while picassoInstance is still null.
        VideoMicroHandler videoIconRequestHandler = new VideoMicroHandler();
        if (picassoInstance == null)
            picassoInstance = new Picasso.Builder(context.getApplicationContext()).addRequestHandler(videoIconRequestHandler).build();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item of type 16 yields GRID_ITEM (1) and one of type 4 yields LIST_ITEM
        // (2).
        MediaData item = items.get(position);
        //media types 1, 2 and 16 are shown as grid items, everything else as list items
        if (item.getMediaType() == 1 || item.getMediaType() == 2 || item.getMediaType() == 16) {
            return GRID_ITEM;
        } else {
            return LIST_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        //sets click handlers for the item by passing the item reference to the holder
        //(refer to the ItemViewHolder.bind method)
        holder.bind(items.get(position), itemClickListener);
        // The long-click handler returns true, so a long press is consumed and does not also fire
        // the click handler that toggles selection.
        holder.bind(items.get(position), itemLongClickListener);
        MediaData item = items.get(position);
        holder.itemLabel.setText(item.getMediaTitle());
        // A recycled holder must take its checkbox state from the item, or it would keep showing
        // the previous row's state.
        holder.mediaSelection.setChecked(item.isSelected());
        if (getItemViewType(position) == LIST_ITEM) {
            // Grid cells leave itemSize untouched, so only list rows show the formatted size.
            holder.itemSize.setText(CleanerUtils.formatSize(item.getMediaSize()));
        }
        switch (item.getMediaType()){
            case 4:{
                //application entries show their launcher icon when available
                Picasso.get().cancelRequest(holder.image);
                // Both Picasso instances are cancelled because a recycled holder may still have a
                // pending load from either one, and that load could later replace the icon set
                // below.
                picassoInstance.cancelRequest(holder.image);
                if (item.getApplicationInfo() != null){
                    holder.image.setImageDrawable(packageManager.getApplicationIcon(item.getApplicationInfo()));
                }else {
                    holder.image.setImageResource(FileUtils.getFileImage(item.getMediaType()));
                }
            }break;
            case 2:
                System.out.println("FolderFilesItemAdapter.onBindViewHolder "+item.getMediaPath());
                holder.videoPlay.setVisibility(View.VISIBLE);
                // The path is prefixed with VideoMicroHandler.SCHEME_VIDEO and a colon so the
                // shared instance hands it to its added request handler; fit() and centerCrop()
                // scale the result to the grid cell.
                picassoInstance.load(VideoMicroHandler.SCHEME_VIDEO+":"+item.getMediaPath())
                        .placeholder(FileUtils.getFileImage(item.getMediaType()))
                        .fit()
                        .centerCrop()
                        .into(holder.image);
                break;
            case 1:
            case 16:{
                // The play overlay is hidden explicitly because grid holders are recycled between
                // type 2 and types 1 and 16.
                holder.videoPlay.setVisibility(View.GONE);
                Picasso.get()
                        .load(new File(item.getMediaPath()))
                        .placeholder(FileUtils.getFileImage(item.getMediaType()))
                        .fit()
                        .centerCrop()
                        .into(holder.image);
            }break;
            default:
                // Other list types load the file with only a placeholder and no fit or crop, so
                // Picasso does not resize the image to the view.
                Picasso.get()
                        .load(new File(item.getMediaPath()))
                        .placeholder(FileUtils.getFileImage(item.getMediaType()))
                        .into(holder.image);

                break;
        }
    }

    @Override
    public FolderFilesItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Any other viewType leaves view null; getItemViewType only ever returns LIST_ITEM or
        // GRID_ITEM.
        if (viewType == LIST_ITEM) {
            //inflating the list-item holder layout
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_files_list_item_layout, parent, false);
            //enabling the full-span mode for this view
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // The cast holds only when the parent RecyclerView uses a StaggeredGridLayoutManager;
            // with full span, a list row stretches across all columns instead of taking one.
            params.setFullSpan(true);
        } else if (viewType == GRID_ITEM) {
            //inflating the grid-item holder layout
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_files_grid_item_layout, parent, false);
        }
        return new ItemViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(MediaData item);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(MediaData item);
    }

    /**
     * Looks up the row's views once at creation so binds avoid repeated findViewById calls; which
     * of them exist depends on the inflated layout.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView itemLabel, itemSize;
        private ImageView image, videoPlay;
        private CheckBox mediaSelection;

        ItemViewHolder(View itemView) {
            super(itemView);
            itemLabel = itemView.findViewById(R.id.item_label);
            itemSize = itemView.findViewById(R.id.item_size);
            image = itemView.findViewById(R.id.image);
            videoPlay = itemView.findViewById(R.id.videoPlay);
            mediaSelection = itemView.findViewById(R.id.selection);
        }

        /**
         * Each bind replaces the previous click listener, so the closure always refers to the item
         * now shown. A click flips item.isSelected, mirrors it on the checkbox, then reports the
         * item; an unselected item, for example, becomes selected and reaches the listener with
         * isSelected true.
         */
        void bind(MediaData item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(!item.isSelected());
                    mediaSelection.setChecked(item.isSelected());
                    listener.onItemClick(item);
                }
            });
        }

        void bind(MediaData item, final OnItemLongClickListener listener) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(item);
                    return true;
                }
            });
        }
    }
}
