/*
 * Renders a list of sections, each with a label, a folder icon derived from its directory, and a
 * nested RecyclerView of media items backed by a new RecentItemAdapter. Each view holder picks the
 * nested list's layout manager once, from the RecyclerViewType given to the constructor, so every
 * section in one adapter uses the same layout. Item clicks go to the shared item listener, and
 * clicks on a section's label row pass that section's directory path to the section listener. The
 * section list is held by reference, and deleteItem changes it in place before asking for a
 * rebind.
 */
package com.application.recentfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.filemanager.R;
import com.application.filemanager.custom.MediaData;
import com.application.utils.FileUtils;

import java.io.File;
import java.util.List;

public class RecentSectionAdapter extends RecyclerView.Adapter<RecentSectionAdapter.SectionViewHolder> {
    private Context context;
    private RecyclerViewType recyclerViewType;
    private List<SectionModel> sectionModelArrayList;
    private RecentItemAdapter.OnItemClickListener onItemClickListener;
    private OnSectionClickListener onSectionClickListener;

    /**
     * Column count used only by the GRID case's staggered grid.
     */
    static final int KEY_COLUMN = 4;

    RecentSectionAdapter(Context context, RecyclerViewType recyclerViewType, List<SectionModel> itemModelArrayList,
                   RecentItemAdapter.OnItemClickListener onItemClickListener, OnSectionClickListener onSectionClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.recyclerViewType = recyclerViewType;
        this.sectionModelArrayList = itemModelArrayList;
        this.onSectionClickListener = onSectionClickListener;
    }


    /**
     * For each section, removes the first item whose media path equals path, then rebinds that
     * section so a new item adapter reads the shorter list. The break right after remove leaves
     * the for-each loop before its iterator is used again, which would otherwise throw
     * ConcurrentModificationException. A section left with no items stays in the list.
     */
    void deleteItem(String path) {
        for (int i = 0; i < sectionModelArrayList.size(); i++) {
            SectionModel sectionModel = sectionModelArrayList.get(i);
            for (MediaData mediaData : sectionModel.getItemArrayList()) {
                if (mediaData.getMediaPath().equals(path)) {

                    sectionModel.getItemArrayList().remove(mediaData);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return sectionModelArrayList.size();
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        SectionModel sectionModel = sectionModelArrayList.get(position);

        holder.sectionLabel.setText(sectionModel.getSectionLabel());

        holder.folder_icon.setImageResource(FileUtils.getRecentFileIconResource(new File(sectionModel.getDirPath())));

        // Building a new item adapter on every bind keeps a recycled holder from showing the items
        // of the section it held before.
        RecentItemAdapter itemRecyclerViewAdapter = new RecentItemAdapter(context, sectionModel.getItemArrayList(),
                onItemClickListener);
        holder.bind(itemRecyclerViewAdapter);
        holder.itemRecyclerView.setAdapter(holder.itemAdapter);
        // Each bind replaces the label row's listener, so a recycled holder reports the directory
        // of the section it now shows.
        holder.bind(sectionModel, onSectionClickListener);
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.recent_section_layout, parent, false);
        return new SectionViewHolder(view);
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView sectionLabel;
        private RecyclerView itemRecyclerView;
        private RecentItemAdapter itemAdapter;
        private ImageView folder_icon;
        private RelativeLayout rl_label;

        SectionViewHolder(View itemView) {
            super(itemView);
            sectionLabel = itemView.findViewById(R.id.section_label);
            rl_label = itemView.findViewById(R.id.rl_label);
            itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
            folder_icon = itemView.findViewById(R.id.folder_icon);
            // Nested scrolling is off so the inner list does not scroll on its own inside the
            // outer list.
            itemRecyclerView.setHasFixedSize(true);
            itemRecyclerView.setNestedScrollingEnabled(false);
            // The switch handles every RecyclerViewType value.
            switch (recyclerViewType) {
                case LINEAR_VERTICAL: {
                    itemRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    break;
                }
                case LINEAR_HORIZONTAL: {
                    itemRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    break;
                }
                case GRID: {
                    itemRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(KEY_COLUMN,
                            StaggeredGridLayoutManager.VERTICAL));
                    break;
                }
            }
            // Adds the recycler_space_divider drawable as horizontal spacing between items in
            // every layout type.
            DividerItemDecoration decoration = new DividerItemDecoration(itemRecyclerView.getContext(), DividerItemDecoration.HORIZONTAL);
            decoration.setDrawable(context.getResources().getDrawable(R.drawable.recycler_space_divider));
            itemRecyclerView.addItemDecoration(decoration);
        }

        void bind(RecentItemAdapter itemAdapter) {
            this.itemAdapter = itemAdapter;
        }

        void bind(final SectionModel sectionModel, final OnSectionClickListener onSectionClickListener) {
            rl_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSectionClickListener.onSectionClick(sectionModel.getDirPath());
                }
            });
        }
    }


    /**
     * Receives the directory path of the section whose label row was clicked.
     */
    public interface OnSectionClickListener {
        void onSectionClick(String dir);
    }


}
