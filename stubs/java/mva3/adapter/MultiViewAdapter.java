// Stand-in for MultiViewAdapter (mva3.adapter, not served): a RecyclerView adapter over sections whose
// rows are made by the first registered binder that accepts the item.
package mva3.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mva3.adapter.decorator.Decorator;

/**
 * The item decoration only asks each decorator for offsets and draws nothing, unlike the library's
 * adapter, whose decorators can also draw on the list.
 */
public class MultiViewAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final List<Section> sections = new ArrayList<>();
    private final List<ItemBinder> binders = new ArrayList<>();
    private int spanCount = 1;
    private ItemTouchHelper itemTouchHelper;

    private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return binders.get(getItemViewType(position)).getSpanSize(spanCount);
        }
    };

    private final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) return;
            for (Decorator decorator : decoratorsAt(position)) {
                decorator.getItemOffsets(outRect, view, parent, state, position);
            }
        }
    };

    private Section sectionAt(int[] at) {
        return Section.find(sections, at);
    }

    public void registerItemBinders(ItemBinder... itemBinders) {
        binders.addAll(Arrays.asList(itemBinders));
    }

    public void addSection(Section section) {
        int start = getItemCount();
        sections.add(section);
        notifyItemRangeInserted(start, section.getCount());
    }

    public void removeAllSections() {
        sections.clear();
        notifyDataSetChanged();
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return itemDecoration;
    }

    // No section here allows drag or swipe, so the helper moves nothing.
    public ItemTouchHelper getItemTouchHelper() {
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, 0) {
                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                                      @NonNull RecyclerView.ViewHolder to) {
                    return false;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    notifyItemChanged(viewHolder.getAdapterPosition());
                }
            });
        }
        return itemTouchHelper;
    }

    List<Decorator> decoratorsAt(int position) {
        int[] at = {position};
        return sectionAt(at).getDecorators(at[0]);
    }

    void toggleItemSelection(int position) {
        int[] at = {position};
        sectionAt(at).toggleSelection(at[0]);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) count += section.getCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = {position};
        Object item = sectionAt(at).getItem(at[0]);
        for (int i = 0; i < binders.size(); i++) {
            if (binders.get(i).canBindData(item)) return i;
        }
        throw new IllegalStateException("No binder for " + item);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewHolder holder = binders.get(viewType).createViewHolder(parent);
        holder.adapter = this;
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        int[] at = {position};
        Section section = sectionAt(at);
        holder.item = section.getItem(at[0]);
        holder.selected = section.isSelected(at[0]);
        binders.get(holder.getItemViewType()).bindViewHolder(holder, holder.item);
    }
}
