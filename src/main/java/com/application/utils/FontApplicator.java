/*
 * Sets one typeface on each TextView among the views that ViewTraverser visits from a root view.
 * The typeface is loaded once, when the object is built, so the same instance can be applied to
 * many view trees.
 */
package com.application.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class FontApplicator {
    private final Typeface font;

    public FontApplicator(final Context context, final String fontName) {
        // This constructor prefixes "fonts/" to fontName, while the AssetManager constructor uses
        // fontName as the full asset path.
        this(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
    }

    public FontApplicator(final AssetManager assets, final String fontName) {
        this.font = Typeface.createFromAsset(assets, fontName);
    }

    public FontApplicator(final Typeface font) {
        this.font = font;
    }

    /**
     * A null root is ignored, and the method returns this so calls can be chained.
     */
    public FontApplicator applyFont(final View rootview) {
        if(rootview == null) return this;

        ViewTraverser traverser = new ViewTraverser(rootview);

        traverser.traverse(new ViewTraverser.ForeachAction<View>() {
            @Override
            public void onElement(View elem) {
                if(elem instanceof TextView) {
                    ((TextView) elem).setTypeface(font);
                }
            }
        });

        return this;
    }
}
