/*
 * ArrayAdapter that repeats all six ArrayAdapter constructors and adds an optional FontApplicator.
 * Subclasses call applyFont on their row views, which does nothing until setFontApplicator has
 * been called.
 */
package com.application.filemanager;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.application.utils.FontApplicator;

import java.util.List;

public class RobotoAdapter<T> extends ArrayAdapter<T> {

    private FontApplicator fontApplicator;

    public RobotoAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }

    public RobotoAdapter(Context context, int itemLayout, int textViewId) {
        super(context, itemLayout, textViewId);
    }

    public RobotoAdapter(Context context, int itemLayout, int textViewId, T[] items) {
        super(context, itemLayout, textViewId, items);
    }

    public RobotoAdapter(Context context, int itemLayout, int textViewId, List<T> objects) {
        super(context, itemLayout, textViewId, objects);
    }

    public RobotoAdapter(Context context, int itemLayout, List<T> objects) {
        super(context, itemLayout, objects);
    }

    public RobotoAdapter(Context context, int itemLayout, T[] items) {
        super(context, itemLayout, items);
    }

    /**
     * Does nothing while no applicator has been set.
     */
    protected void applyFont(View view) {
        if (fontApplicator != null) fontApplicator.applyFont(view);
    }

    /**
     * Returns this for chaining, for example new RobotoAdapter<>(ctx, layout,
     * items).setFontApplicator(fa).
     */
    public RobotoAdapter<T> setFontApplicator(FontApplicator fontApplicator) {
        this.fontApplicator = fontApplicator;
        return this;
    }

}
