// Stand-in for MultiViewAdapter's ItemBinder (mva3.adapter, not served): makes and binds the rows of one item type.
package mva3.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemBinder<M, VH extends ItemViewHolder<M>> {

    public abstract VH createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(VH holder, M item);

    public abstract boolean canBindData(Object item);

    // Columns the row takes out of maxSpanSize; one unless a binder asks for more.
    public int getSpanSize(int maxSpanSize) {
        return 1;
    }

    protected View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
