/*
 * Drives a RecyclerView of MediaData that mixes full-width section headers, grid cells and list
 * rows, and adds a selection mode on top. The list arrives through updateData; the adapter then
 * changes it in place for deletions, renames and bulk selection, notifying RecyclerView of each
 * change. A long press on any media row turns isSelectionEnabled on, which rebinds every row so
 * checkboxes appear; while it is on, clicks toggle the item's selected flag and report it through
 * IItemListener.onItemSelect, and reset turns it off. Outside selection mode, a click on a type 1
 * item opens ZoomCollageActivity over all type 1 items, while other types go to onItemClick.
 */
package com.application.recentfiles;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.util.Collection;
import java.util.List;

public class FolderFilesItemAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View-type codes: getItemViewType returns them and onCreateViewHolder inflates the matching
     * layout.
     */
    private final int HEADER = 0;
    private final int GRID_ITEM = 1;
    private final int LIST_ITEM = 2;
    /**
     * Starts empty so getItemCount is 0 before updateData; after that it is the caller's list
     * itself, not a copy.
     */
    private List<MediaData> items = new ArrayList<>();
    private Context mContext;
    private PackageManager packageManager;
    /**
     * Static, so the first constructor call builds it and every later instance of this class
     * reuses it, along with the VideoMicroHandler it registered.
     */
    private static Picasso picassoInstance;
    private final IItemListener itemListener;
    /**
     * Read on every bind and click; setting it directly does not redraw rows, which is why
     * enableSelection and reset pair it with notifyDataSetChanged.
     */
    public boolean isSelectionEnabled;

    public FolderFilesItemAdapterNew(Context context, IItemListener itemListener) {
        this.mContext = context;
        this.packageManager = context.getPackageManager();
        this.itemListener = itemListener;
        VideoMicroHandler videoIconRequestHandler = new VideoMicroHandler();
        if (picassoInstance == null)
            picassoInstance = new Picasso.Builder(context.getApplicationContext()).addRequestHandler(videoIconRequestHandler).build();
    }

    /**
     * Picks the loader by media type: type 4 bypasses Picasso, type 2 goes through the shared
     * instance and its request handler, types 1 and 16 load the file cropped to fit the view, and
     * any other type loads the file unscaled with a type-based placeholder.
     */
    private void loadImage(MediaData item, ImageView target) {
        switch (item.getMediaType()) {
            case 4: {
                //application entries show their launcher icon when available
                Picasso.get().cancelRequest(target);
                picassoInstance.cancelRequest(target);
                if (item.getApplicationInfo() != null) {
                    target.setImageDrawable(packageManager.getApplicationIcon(item.getApplicationInfo()));
                } else {
                    target.setImageResource(FileUtils.getFileImage(item.getMediaType()));
                }
            }
            break;
            case 2:
                picassoInstance.load(VideoMicroHandler.SCHEME_VIDEO + ":" + item.getMediaPath()).placeholder(FileUtils.getFileImage(item.getMediaType())).fit().centerCrop().into(target);
                break;
            case 1:
            case 16: {
                Picasso.get().load(new File(item.getMediaPath())).placeholder(FileUtils.getFileImage(item.getMediaType())).fit().centerCrop().into(target);
            }
            break;
            default: {
                Picasso.get()
                        .load(new File(item.getMediaPath()))
                        .placeholder(FileUtils.getFileImage(item.getMediaType()))
                        .into(target);
            }
            break;
        }
    }

    /**
     * Collects the paths of every type 1 item in list order and opens ZoomCollageActivity at the
     * clicked path's position in that list. For example, with items [header, image a, video b,
     * image c], clicking c gives [a, c] and selectedindex 1; if a path appears twice, indexOf
     * returns the first.
     */
    private void onClickImage(String path) {
        List<String> strings = new ArrayList<>();
        for (MediaData md : items) {
            if (md.getMediaType() == 1) {
                strings.add(md.getMediaPath());
            }
        }
        // The path list goes through the Data singleton rather than the Intent, so it has to be
        // set before the activity starts.
        Data.getInstance().setMediaList(strings);
        mContext.startActivity(new Intent(mContext, ZoomCollageActivity.class).putExtra("selectedindex", strings.indexOf(path)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: type 0 gives HEADER (0), type 16 gives GRID_ITEM (1) and type 4 gives LIST_ITEM
        // (2).
        MediaData item = items.get(position);
        //media type 0 marks a section header
        if (item.getMediaType() == 0) {
            return HEADER;
        } else if (item.getMediaType() == 1 || item.getMediaType() == 2 || item.getMediaType() == 16) {
            return GRID_ITEM;
        } else {
            return LIST_ITEM;
        }
    }

    /**
     * Returns a new list of the items whose selected flag is set, in adapter order; this adapter
     * never toggles headers, so they appear only if something else set their flag.
     */
    public List<MediaData> getSelectedItems() {
        List<MediaData> mediaDatas = new ArrayList<>();
        for (MediaData data : items) {
            if (data.isSelected()) {
                mediaDatas.add(data);
            }
        }
        return mediaDatas;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        MediaData item = items.get(position);
        // The holder's class decides how the row is filled, not the view type; GridViewHolder and
        // ListViewHolder both take the MediaViewHolder branch.
        if (baseHolder instanceof SectionViewHolder) {
            SectionViewHolder holder = ((SectionViewHolder) baseHolder);
            if (holder.sectionLabel != null) {
                holder.sectionLabel.setText(item.getMediaTitle());
            }
        } else if (baseHolder instanceof MediaViewHolder) {
            MediaViewHolder holder = (MediaViewHolder) baseHolder;
            // Binding again replaces the click listeners, so they always act on the item now at
            // this position.
            holder.bind(item, itemListener);
            // The null checks cover layouts that lack a view with the requested id, since
            // findViewById then returns null.
            if (holder.mediaSelection != null) {
                // With selection mode off, the checkbox is removed from layout; with it on, the
                // box shows the item's stored flag so recycled rows do not keep an old state.
                if (isSelectionEnabled) {
                    holder.mediaSelection.setVisibility(View.VISIBLE);
                    holder.mediaSelection.setChecked(item.isSelected());
                } else {
                    holder.mediaSelection.setVisibility(View.GONE);
                }
            }

            if (holder.image != null) {
                loadImage(item, holder.image);
            }

            if (baseHolder instanceof GridViewHolder) {
                GridViewHolder gridViewHolder = ((GridViewHolder) baseHolder);
                // loadImage sends only type 2 through the request handler, but the play overlay
                // shows for both type 2 and type 16.
                boolean video = (item.getMediaType() == 2 || item.getMediaType() == 16);
                if (gridViewHolder.videoPlay != null) {
                    gridViewHolder.videoPlay.setVisibility(video ? View.VISIBLE : View.GONE);
                }
            } else if (baseHolder instanceof ListViewHolder) {
                ListViewHolder listViewHolder = (ListViewHolder) baseHolder;

                if (listViewHolder.itemSize != null) {
                    // Formatter.formatFileSize turns the byte count into a size string with a unit
                    // suffix suited to the context's locale.
                    listViewHolder.itemSize.setText(Formatter.formatFileSize(mContext, item.getMediaSize()));
                }

                if (listViewHolder.itemLabel != null) {
                    listViewHolder.itemLabel.setText(item.getMediaTitle());
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // List rows and headers are made full span so they stretch across every column; the cast
        // needs the parent to use a StaggeredGridLayoutManager, and grid cells keep one column.
        if (viewType == LIST_ITEM) {
            //inflating the list-item holder layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_files_list_item_layout, parent, false);
            //enabling the full-span mode for this view
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            params.setFullSpan(true);
            return new ListViewHolder(view);
        } else if (viewType == GRID_ITEM) {
            //inflating the grid-item holder layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_files_grid_item_layout, parent, false);
            return new GridViewHolder(view);
        } else if (viewType == HEADER) {
            //inflating the header holder layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_files_header, parent, false);
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            params.setFullSpan(true);
            return new SectionViewHolder(view);
        }
        return new GridViewHolder(null);
    }

    /**
     * Turns selection mode off and clears every non-header selection flag; the
     * notifyDataSetChanged in updateSelection then redraws all rows, hiding their checkboxes.
     */
    public void reset() {
        isSelectionEnabled = false;
        updateSelection(false);
    }

    /**
     * Keeps the given list by reference and redraws everything, so later removals in
     * updateDeletedMedia also shrink the caller's list.
     */
    public void updateData(List<MediaData> mediaDataList) {
        items = mediaDataList;
        notifyDataSetChanged();
    }

    public void updateDeletedMedia(Collection<File> files) {
        System.out.println("FolderFilesItemAdapterNew.updateDeletedMedia " + files);
        // Walks backwards so that removing an item does not shift the indexes still to be visited,
        // and notifyItemRemoved gets the position the item had when it was removed.
        for (int i = items.size() - 1; i > 0; i--) {
            MediaData mediaData = items.get(i);
            // Builds a File from each stored path and looks it up in the given collection; items
            // with no path are skipped.
            if (mediaData.getMediaPath() != null && files.contains(new File(mediaData.getMediaPath()))) {
                items.remove(mediaData);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Points the first item whose path equals sourcePath at the new file's absolute path and name,
     * then refreshes only that row; if nothing matches, the list stays as it was.
     */
    public void updateItem(String sourcePath, File file) {
        for (int i = 0; i < items.size(); i++) {
            MediaData mediaData = items.get(i);
            if (mediaData.getMediaPath() != null && mediaData.getMediaPath().equals(sourcePath)) {
                mediaData.setMediaPath(file.getAbsolutePath());
                mediaData.setMediaTitle(file.getName());
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Gives every non-header item the new value, leaves type 0 headers alone, and redraws the
     * whole list so the checkboxes match.
     */
    public void updateSelection(boolean newValue) {
        for (MediaData mediaData : items) {
            if (mediaData.getMediaType() != 0) {
                mediaData.setSelected(newValue);
            }
        }
        notifyDataSetChanged();
    }

    public interface IItemListener {
        void onItemClick(MediaData mediaData);

        void onItemLongClick(MediaData mediaData);

        void onItemSelect(MediaData mediaData);
    }

    /**
     * Shared base for grid and list rows, holding the thumbnail, the checkbox and all click
     * behaviour; it reads isSelectionEnabled and items from the enclosing adapter.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CheckBox mediaSelection;

        MediaViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            mediaSelection = itemView.findViewById(R.id.selection);
        }

        void bind(MediaData item, final IItemListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("MediaViewHolder.onClick");
                    // In selection mode every media click toggles the item, type 1 included, so no
                    // activity opens.
                    if (isSelectionEnabled) {
                        toggleItemSelection(item, listener);
                    } else {
                        if (item.getMediaType() == 1) {
                            onClickImage(item.getMediaPath());
                        } else {
                            listener.onItemClick(item);
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    System.out.println("MediaViewHolder.onLongClick");
                    // Order matters: selection mode goes on first, the listener then learns of the
                    // long press, and then the pressed item is toggled and reported through
                    // onItemSelect. Long-pressing an item that was already selected therefore
                    // deselects it, and returning true keeps the click handler from also firing.
                    enableSelection();
                    listener.onItemLongClick(item);
                    toggleItemSelection(item, listener);
                    return true;
                }
            });
        }

        void enableSelection() {
            isSelectionEnabled = true;
            // A full refresh is needed because every visible row must be bound again to show its
            // checkbox.
            notifyDataSetChanged();
        }

        void toggleItemSelection(MediaData item, final IItemListener listener) {
            // Sets the checkbox directly so the change shows without waiting for a rebind.
            item.setSelected(!item.isSelected());
            mediaSelection.setChecked(item.isSelected());
            listener.onItemSelect(item);
        }
    }

    /**
     * Adds the play overlay, which only the grid layout is looked up for.
     */
    class GridViewHolder extends MediaViewHolder {
        private ImageView videoPlay;

        GridViewHolder(View itemView) {
            super(itemView);
            videoPlay = itemView.findViewById(R.id.videoPlay);
        }
    }

    /**
     * Not a MediaViewHolder, so headers get no click or long-click handlers and cannot be selected
     * through the UI.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView sectionLabel;

        SectionViewHolder(View itemView) {
            super(itemView);
            sectionLabel = itemView.findViewById(R.id.tv_header);
        }
    }

    class ListViewHolder extends MediaViewHolder {
        private TextView itemSize, itemLabel;

        ListViewHolder(View itemView) {
            super(itemView);
            itemSize = itemView.findViewById(R.id.item_size);
            itemLabel = itemView.findViewById(R.id.item_label);
        }
    }
}
