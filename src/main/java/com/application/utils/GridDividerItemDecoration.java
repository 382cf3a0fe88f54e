/*
 * Sets item offsets for a grid of mGridSize columns. Items get mSizeGridSpacingPx between them
 * both ways, with no gap above the first row or at the outer left and right edges, and each column
 * loses the same total width. mNeedLeftSpacing carries state from one call to the next: the first
 * column sets it so the next item gets the narrower left offset. This only works when items in a
 * row are measured in column order.
 */
package com.application.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private boolean mNeedLeftSpacing = false;
    private int mSizeGridSpacingPx;
    private int mGridSize;

    public GridDividerItemDecoration(int gridSpacingPx, int gridSize) {
        mSizeGridSpacingPx = gridSpacingPx;
        mGridSize = gridSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float width = parent.getWidth();
        int colWidth = ((int) ((width - ((float) mSizeGridSpacingPx * (mGridSize - 1))) / mGridSize)) ;
        // Difference between an equal share of the width and the column width left after spacing.
        int insetSize = (parent.getWidth() / mGridSize) - colWidth;

        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // Adapter positions 0 to mGridSize-1 form the first row, which gets no top offset.
        if (itemPosition < mGridSize) {
            outRect.top = 0;
        } else {
            outRect.top = mSizeGridSpacingPx;
        }
        // Example: width 1000, spacing 20 and 4 columns give colWidth (1000-60)/4 = 235 and
        // insetSize 250-235 = 15. The columns then get left/right offsets of 0/15, 5/10, 10/5 and
        // 15/0. Every column loses 15, and each gap adds up to 20.
        if (itemPosition % mGridSize == 0) {
            outRect.left = 0;
            outRect.right = insetSize;
            mNeedLeftSpacing = true;
        } else if ((itemPosition + 1) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = insetSize;
        } else if (mNeedLeftSpacing) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx - insetSize;
            if ((itemPosition + 2) % mGridSize == 0) {
                outRect.right = mSizeGridSpacingPx - insetSize;
            } else {
                outRect.right = mSizeGridSpacingPx / 2;
            }
        } else if ((itemPosition + 2) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx / 2;
            outRect.right = mSizeGridSpacingPx - insetSize;
        } else {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx / 2;
            outRect.right = mSizeGridSpacingPx / 2;
        }
        outRect.bottom = 0;
    }

}
