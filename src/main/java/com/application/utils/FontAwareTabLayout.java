/*
 * A TabLayout that reads a font path from its XML attributes when it is built. It applies that
 * font through Calligraphy to the text views of each tab as the tab is added. Tabs added before
 * the constructor sets fontPath get a null path.
 */
package com.application.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.app.filemanager.R;
import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

public class FontAwareTabLayout extends TabLayout {
    private String fontPath;


    public FontAwareTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        int[] styleable = {R.attr.fontPath};
        fontPath = pullFontPathFromView(context, attributeSet, styleable);
    }

    /**
     * Gets the attribute name from the resource entry name of attrsStyle[0] and reads it with no
     * namespace. If the attribute refers to a string resource, that resource's text is returned;
     * otherwise the raw value, or null when the attribute is absent. A null attrs or attrsStyle,
     * or an id with no resource entry, also returns null.
     */
    static String pullFontPathFromView(
            final Context context,
            final AttributeSet attrs,
            final int[] attrsStyle) {
        if (attrsStyle == null || attrs == null) {
            return null;
        }
        String attributeName;
        try {
            attributeName = context.getResources().getResourceEntryName(attrsStyle[0]);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        @StringRes int attributeResourceId = attrs.getAttributeResourceValue(null, attributeName, -1);
        // A missing attribute or a literal value gives the default -1, so the raw attribute value
        // is read instead.
        if (attributeResourceId > 0) {
            return context.getString(attributeResourceId);
        }
        return attrs.getAttributeValue(null, attributeName);
    }


    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);


        // Child 0 is the tab strip, and each tab view sits in it at its tab position. Only the tab
        // view's direct children are checked for TextViews.
        ViewGroup mainView = (ViewGroup) getChildAt(0);
        ViewGroup tabView = (ViewGroup) mainView.getChildAt(tab.getPosition());

        int tabChildCount = tabView.getChildCount();
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = tabView.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                CalligraphyUtils.applyFontToTextView(getContext(), ((TextView) tabViewChild), fontPath);
            }
        }
    }
}
