/*
 * Lists video media in date sections with a header per section and lets the user pick several
 * items after a long press. Sections come from a map keyed by section index, and each item's
 * checked flag lives on its MediaData, mirrored in a selection list whose size is reported to the
 * listener. A tap outside selection mode shows a full-screen ad and opens the video player; a tap
 * in selection mode toggles that item's checkbox. Thumbnails come from a shared Picasso instance
 * that has a video request handler.
 */
package com.application.whatsappstory.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.app.filemanager.R;
import com.application.whatsCleanner.MediaData;
import com.application.whatsCleanner.Utility;
import com.application.whatsCleanner.helper.MediaPreferences;
import com.application.whatsCleanner.helper.VideoRequestHandler;
import com.application.whatsappstory.activity.VideoActivity;
import com.application.whatsappstory.fragment.VideoFragment;
import com.squareup.picasso.Picasso;

import engine.app.adshandler.AHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryAdapter extends SectionedRecyclerViewAdapter<GalleryAdapter.MainVH> {

    /**
     * Told the new number of selected items after each checkbox change.
     */
    public interface ItemListener {
        void onCheckBoxClick(int selectedCount);
    }

    private VideoFragment homeFragment;
    /**
     * Selection mode switch: once a long press sets it, every item shows its checkbox and taps
     * toggle selection instead of opening the player.
     */
    public boolean mLongClicked;
    static Picasso picassoInstance;
    private int mLongPosition;
    private Context mContext;
    MediaPreferences mediaPreferences;
    private ItemListener itemListener;
    /**
     * Keys are read as section indexes 0 to getSectionCount() - 1, so they must be contiguous from
     * zero or get(section) returns null.
     */
    public HashMap<Integer, List<MediaData>> mGalleryList;
    /**
     * Filled and emptied only by the checkbox listener, in the order items were checked.
     */
    private List<MediaData> selectedFiles;
    VideoRequestHandler videoRequestHandler;


    public GalleryAdapter(HashMap<Integer, List<MediaData>> mList, Context context, VideoFragment fragment, ItemListener itemListener) {
        mGalleryList = mList;
        mContext = context;
        homeFragment = fragment;
        mediaPreferences = new MediaPreferences(context);
        this.itemListener = itemListener;
        selectedFiles = new ArrayList<>();

        videoRequestHandler = new VideoRequestHandler();
        // Built once for all GalleryAdapter instances; it is a separate static from the one in
        // DashboardStoriesAdapter.
        if (picassoInstance == null)
            picassoInstance = new Picasso.Builder(mContext.getApplicationContext()).addRequestHandler(videoRequestHandler).build();

        System.out.println("my own gallery item "+mGalleryList.size());
    }

    @Override
    public int getItemCount(int section) {
        return mGalleryList.get(section).size();
    }

    @Override
    public int getSectionCount() {
        return mGalleryList.size();
    }

    public List<MediaData> getSelectedList() {
        return selectedFiles;
    }

    @Override
    public void onBindFooterViewHolder(MainVH holder, int section) {

    }

    @Override
    public void onBindHeaderViewHolder(MainVH holder, int section, boolean expanded) {
        // The title is the converted date of the first item, so every section list must be
        // non-empty or get(0) throws.
        String name = Utility.convertDate(mGalleryList.get(section).get(0).getDate());
        holder.title.setText(name);
    }


    @Override
    public void onBindViewHolder(MainVH holder, final int section, final int relativePosition, int absolutePosition) {

        // The scheme prefix sends the path to the video request handler so a video frame is loaded
        // as the thumbnail.
        picassoInstance.load(VideoRequestHandler.SCHEME_VIDEO + ":" + mGalleryList.get(section).get(relativePosition).getPath())
                .fit().centerCrop()
                .into(holder.image);

        System.out.println("my data is here dqgasdG "+mGalleryList.size());
        // The box is restored from the item's stored flag because recycled holders keep the state
        // of whatever they showed before.
        holder.checkbox.setChecked(mGalleryList.get(section).get(relativePosition).getChecked());

        // Rebinding after notifyDataSetChanged is what shows or hides boxes on every visible row
        // when the mode changes.
        if(!mLongClicked) {
            holder.checkbox.setVisibility(View.GONE);
        }else {
            holder.checkbox.setVisibility(View.VISIBLE);
        }


        // Captures section and relativePosition for this bind; a later bind of the same holder
        // installs a fresh listener.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox mbox = (CheckBox) view;
                mGalleryList.get(section).get(relativePosition).setChecked(mbox.isChecked());

                // A click flips the box, so add runs only as an item becomes checked and remove
                // only as it becomes unchecked.
                if (mbox.isChecked()) {
                    selectedFiles.add(mGalleryList.get(section).get(relativePosition));

                } else {
                    selectedFiles.remove(mGalleryList.get(section).get(relativePosition));
                }
                // Reports the count after the change, so the listener sees 0 once the last item is
                // unchecked.
                itemListener.onCheckBoxClick(selectedFiles.size());
            }
        });



    }


    @NonNull
    @Override
    public MainVH onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        int layout;
        // Header and item types are library constants; any other type, the footer, uses the footer
        // layout.
        switch (type) {
            case VIEW_TYPE_HEADER:
                layout = R.layout.db_item_header;
                break;
            case VIEW_TYPE_ITEM:
                layout = R.layout.whatsapp_video_gallery;
                break;
            default:
                layout = R.layout.list_item_footer;
                break;
        }
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        // The holder keeps the adapter so its click handlers can reach the mode flag, the data and
        // the context.
        return new MainVH(v, this, type);
    }


    static class MainVH extends SectionedViewHolder implements View.OnClickListener, View.OnLongClickListener {

        final TextView title;
        final ImageView image;
        final CheckBox checkbox;
        final GalleryAdapter adapter;

        public MainVH(View itemView, GalleryAdapter adapter, int viewType) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.galleryImage);
            checkbox = itemView.findViewById(R.id.checkbox);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Footer and header rows ignore taps; only item rows act.
            if (isFooter()) {
                return;
            } else {
                if (!isHeader()) { //不是头就是被点击的item
                    if (!adapter.mLongClicked) {

                        // The full-screen ad is requested before the player starts; the Activity
                        // cast needs an Activity context.
                        AHandler.getInstance().showFullAds((Activity) adapter.mContext, false);

                        adapter.mContext.startActivity(
                                new Intent(adapter.mContext, VideoActivity.class)
                                        .putExtra("_selected_image_path_", adapter.mGalleryList.get(getRelativePosition().section()).get(getRelativePosition().relativePos()))
                                        .putExtra("section", getRelativePosition().section())
                                        .putExtra("relativepos", getRelativePosition().relativePos())
                                        .putExtra("boolean_videogallery", true)
                                        .putExtra("timedate", adapter.mGalleryList.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getDate())
                                        .putExtra("video", adapter.mGalleryList.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getPath())
                        );


                    }
                    else {
                        // performClick runs the checkbox listener, so the selection list and the
                        // callback update just as for a direct tap on the box.
                        checkbox.performClick();
                        adapter.mGalleryList.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).setChecked(checkbox.isChecked());

                    }

                }

            }
        }


        @Override
        public boolean onLongClick(View v) {
            // Returning false for headers and footers lets the long press pass on without starting
            // selection mode.
            if (isHeader() || isFooter()) return false;
            adapter.mLongClicked = true;
            // Rebinds all rows so each one shows its checkbox.
            adapter.notifyDataSetChanged();
            // Toggles the pressed item, so a long press on an item that is already checked
            // unchecks it.
            checkbox.performClick();
            return true;
        }


    }
}
