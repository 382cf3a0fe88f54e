// Stand-in for sectioned-recyclerview's SectionedViewHolder (com.afollestad.sectionedrecyclerview) on androidx.
package com.afollestad.sectionedrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedViewHolder extends RecyclerView.ViewHolder {
    SectionedRecyclerViewAdapter<?> adapter;

    public SectionedViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isHeader() {
        return getItemViewType() == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER;
    }

    public boolean isFooter() {
        return getItemViewType() == SectionedRecyclerViewAdapter.VIEW_TYPE_FOOTER;
    }

    public ItemCoord getRelativePosition() {
        return adapter.getRelativePosition(getAdapterPosition());
    }
}
