// Stand-in for sectioned-recyclerview's adapter (com.afollestad.sectionedrecyclerview) on androidx
// RecyclerView: each section shows a header row, its items and, if asked, a footer row.
package com.afollestad.sectionedrecyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter<VH extends SectionedViewHolder> extends RecyclerView.Adapter<VH> {
    protected static final int VIEW_TYPE_FOOTER = -3;
    protected static final int VIEW_TYPE_HEADER = -2;
    protected static final int VIEW_TYPE_ITEM = -1;

    private boolean showHeadersForEmptySections;
    private boolean showFooters;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section, boolean expanded);

    public abstract void onBindFooterViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    public void shouldShowHeadersForEmptySections(boolean show) {
        showHeadersForEmptySections = show;
        notifyDataSetChanged();
    }

    public void shouldShowFooters(boolean show) {
        showFooters = show;
        notifyDataSetChanged();
    }

    // Headers and footers take the whole row of the grid.
    public void setLayoutManager(final GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == VIEW_TYPE_ITEM ? 1 : layoutManager.getSpanCount();
            }
        });
    }

    private boolean hasHeader(int section) {
        return showHeadersForEmptySections || getItemCount(section) > 0;
    }

    // Section and position inside it of an adapter row; -1 for a header, the item count for a footer.
    public ItemCoord getRelativePosition(int absolutePosition) {
        int position = absolutePosition;
        for (int section = 0; section < getSectionCount(); section++) {
            if (hasHeader(section)) {
                if (position == 0) return new ItemCoord(section, -1);
                position--;
            }
            int count = getItemCount(section);
            if (position < count || (showFooters && position == count)) return new ItemCoord(section, position);
            position -= count + (showFooters ? 1 : 0);
        }
        throw new IndexOutOfBoundsException("No row at " + absolutePosition);
    }

    @Override
    public final int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += (hasHeader(section) ? 1 : 0) + getItemCount(section) + (showFooters ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        ItemCoord coord = getRelativePosition(position);
        if (coord.relativePos() < 0) return VIEW_TYPE_HEADER;
        return coord.relativePos() == getItemCount(coord.section()) ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        holder.adapter = this;
        ItemCoord coord = getRelativePosition(position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                // Expanded is always passed as true, since this stub cannot collapse a section,
                // unlike the library, which passes false for a section collapsed through its
                // collapse calls.
                onBindHeaderViewHolder(holder, coord.section(), true);
                break;
            case VIEW_TYPE_FOOTER:
                onBindFooterViewHolder(holder, coord.section());
                break;
            default:
                onBindViewHolder(holder, coord.section(), coord.relativePos(), position);
        }
    }
}
