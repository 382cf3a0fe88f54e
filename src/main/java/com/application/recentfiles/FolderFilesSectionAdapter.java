/*
 * Shows a list of sections, each drawn as a label above its own nested RecyclerView of that
 * section's MediaData items. Every bind builds a new FolderFilesItemAdapter over the section's
 * item list, passes on the click and long-click listeners given to this adapter, and installs it
 * on the nested list. The layout of each nested list is fixed once, when its holder is created,
 * from the RecyclerViewType given to the constructor.
 */
package com.application.recentfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.filemanager.R;

import java.util.ArrayList;

public class FolderFilesSectionAdapter extends RecyclerView.Adapter<FolderFilesSectionAdapter.SectionViewHolder> {
    /**
     * Column count for the nested StaggeredGridLayoutManager when the type is GRID.
     */
    static final int KEY_COLUMN = 4;
    private Context context;
    private RecyclerViewType recyclerViewType;
    private ArrayList<SectionModel> sectionModelArrayList;
    private FolderFilesItemAdapter.OnItemClickListener itemClickListener;
    private FolderFilesItemAdapter.OnItemLongClickListener itemLongClickListener;

    public FolderFilesSectionAdapter(Context context, RecyclerViewType recyclerViewType, ArrayList<SectionModel> sectionModelArrayList,
                             FolderFilesItemAdapter.OnItemClickListener listener, FolderFilesItemAdapter.OnItemLongClickListener itemLongClickListener) {
        this.context = context;
        this.recyclerViewType = recyclerViewType;
        this.sectionModelArrayList = sectionModelArrayList;
        this.itemClickListener = listener;
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return sectionModelArrayList.size();
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        SectionModel sectionModel = sectionModelArrayList.get(position);
        // A new item adapter is built on every bind, including binds of recycled holders, so
        // nothing from the previous section carries over; bind only stores it, and setAdapter
        // below installs it.
        holder.bind(new FolderFilesItemAdapter(context, sectionModel.getItemArrayList(), itemClickListener, itemLongClickListener));
        holder.sectionLabel.setText(sectionModel.getSectionLabel());
        holder.itemRecyclerView.setAdapter(holder.itemAdapter);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_files_section_layout, parent, false);
        return new SectionViewHolder(view);
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView sectionLabel;
        private RecyclerView itemRecyclerView;
        private FolderFilesItemAdapter itemAdapter;

        SectionViewHolder(View itemView) {
            super(itemView);
            sectionLabel = itemView.findViewById(R.id.section_label);
            itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
            itemRecyclerView.setHasFixedSize(true);
            // The nested list does not scroll on its own, so scrolling is left to the outer list.
            itemRecyclerView.setNestedScrollingEnabled(false);
            DividerItemDecoration itemDecoration;
            switch (recyclerViewType) {
                case LINEAR_VERTICAL:
                    itemRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    break;
                case LINEAR_HORIZONTAL:
                    itemRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    break;
                case GRID:
                    // The nested grid stacks KEY_COLUMN (4) columns vertically; the orientation
                    // constant is taken from LinearLayoutManager, whose VERTICAL value matches the
                    // staggered one.
                    itemRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(KEY_COLUMN, LinearLayoutManager.VERTICAL));
                    break;
            }
            // Two divider decorations, one per orientation and both drawing
            // recycler_space_divider, add spacing on both axes. They are added in the constructor,
            // which runs once per holder, because adding them in bind would stack another pair on
            // each rebind.
            itemDecoration = new DividerItemDecoration(itemRecyclerView.getContext(), DividerItemDecoration.HORIZONTAL);
            itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.recycler_space_divider));
            itemRecyclerView.addItemDecoration(itemDecoration);
            itemDecoration = new DividerItemDecoration(itemRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.recycler_space_divider));
            itemRecyclerView.addItemDecoration(itemDecoration);
        }
        void bind(FolderFilesItemAdapter folderFilesItemAdapter) {
            itemAdapter = folderFilesItemAdapter;
        }
    }
}
