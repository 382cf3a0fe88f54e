// Stand-in for MultiViewAdapter's Decorator (mva3.adapter.decorator, not served): item offsets for one section's rows.
package mva3.adapter.decorator;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mva3.adapter.MultiViewAdapter;

/**
 * Only offsets are declared here; the library's Decorator can also draw over its rows.
 */
public abstract class Decorator {
    protected final MultiViewAdapter adapter;

    public Decorator(MultiViewAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                        @NonNull RecyclerView.State state, int position);

    protected void addToRect(Rect outRect, int left, int top, int right, int bottom) {
        outRect.left += left;
        outRect.top += top;
        outRect.right += right;
        outRect.bottom += bottom;
    }
}
