// Stand-in for MultiViewAdapter's ItemViewHolder (mva3.adapter, not served): a row that knows its item and selection.
package mva3.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder<M> extends RecyclerView.ViewHolder {
    MultiViewAdapter adapter;
    M item;
    boolean selected;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public M getItem() {
        return item;
    }

    public boolean isItemSelected() {
        return selected;
    }

    public void toggleItemSelection() {
        int position = getAdapterPosition();
        if (adapter != null && position != RecyclerView.NO_POSITION) {
            adapter.toggleItemSelection(position);
        }
    }
}
