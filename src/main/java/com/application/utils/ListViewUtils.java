package com.application.utils;

import android.app.Activity;
import android.widget.AbsListView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class ListViewUtils {
    public static void addListViewHeader(AbsListView listview, Activity activity) {
    }

    /**
     * Pads the list view by the system bar insets (top, bottom and, unless the flag is set, right).
     *
     * @param listview the list view to pad
     * @param activity the activity whose system bar insets are used
     * @param dontTakeDownsBecuaseofScrollBar keep the current right padding instead of the right inset
     */
    public static void addListViewPadding(AbsListView listview, Activity activity, boolean dontTakeDownsBecuaseofScrollBar) {
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        int top = tintManager.getConfig().getPixelInsetTop(true);
        int bottom = tintManager.getConfig().getPixelInsetBottom();
        int right = tintManager.getConfig().getPixelInsetRight();
        listview.setPadding(listview.getPaddingLeft(), top, dontTakeDownsBecuaseofScrollBar ? listview.getPaddingRight() : right, bottom);
    }


}
