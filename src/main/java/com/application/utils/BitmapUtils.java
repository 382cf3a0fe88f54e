/*
 * Geometry helpers for bitmaps. One finds a centred crop rectangle that matches a target
 * width-to-height ratio, and the other splits a bitmap into equal grid cells in row-major order.
 */
package com.application.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

public class BitmapUtils {

    private static final String LOG_TAG = "BitmapUtils";

    /**
     * A bitmap wider than fittingRatio keeps its full height and is cropped to a centred width; a
     * taller one keeps its full width and is cropped to a centred height. For example, a 400x200
     * bitmap with ratio 1 has bitmapRatio 2, so cutWidth is 200, xoffset is 100 and the result is
     * Rect(100,0,300,200). The int casts truncate, so the crop can be a pixel short of the exact
     * ratio.
     */
    public static Rect getBestFitRect(final Bitmap bitmap, final float fittingRatio) {
        final float bitmapRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        final Rect out;
        if (bitmapRatio > fittingRatio) {
            final int fullHeight = bitmap.getHeight();
            final int cutWidth = (int) (fullHeight * fittingRatio);
            final int xoffset = (bitmap.getWidth() - cutWidth) / 2;

            out = new Rect(xoffset, 0, cutWidth + xoffset, fullHeight);
        } else if (bitmapRatio < fittingRatio) {
            final int fullWidth = bitmap.getWidth();
            final int cutHeight = (int) (fullWidth / fittingRatio);
            final int yoffset = (bitmap.getHeight() - cutHeight) / 2;

            out = new Rect(0, yoffset, fullWidth, cutHeight + yoffset);
        } else {
            out = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        return out;
    }

    /**
     * Uses the target rectangle's width divided by its height as the ratio.
     */
    public static Rect getBestFitRect(final Bitmap bitmap, final Rect size) {
        return getBestFitRect(bitmap, (float) size.width() / (float) size.height());
    }

    /**
     * Cell i is in column i%gridX and row i/gridX, and cell sizes are rounded down. For example, a
     * 100x50 bitmap with gridX 3 and gridY 2 gives 33x25 cells, and cell 4 starts at (33,25); the
     * last pixel column is never covered.
     */
    public static Rect[] layoutImagesInGrid(final Bitmap bitmap, final int gridX, final int gridY) {
        final int size = gridX * gridY;

        final Rect[] out = new Rect[size];

        final int width = bitmap.getWidth() / gridX;
        final int height = bitmap.getHeight() / gridY;

        for (int i = 0; i < size; i++) {
            final int x = (i % gridX) * width;
            final int y = (i / gridX) * height;
            Log.d(LOG_TAG, x + "x" + y);
            out[i] = new Rect(x, y, x + width, y + height);
        }

        return out;
    }
}
