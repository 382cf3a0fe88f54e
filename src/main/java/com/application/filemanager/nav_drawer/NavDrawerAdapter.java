/*
 * Turns a list of NavDrawerItem objects into drawer rows, with each item supplying its own row
 * kind, texts, icon and click handling. getView inflates the divider or shortcut layout according
 * to the item's view type and applies the font once per new view. It then fills a divider's single
 * TextView with the title, or a shortcut's title, subtitle and icon.
 */
package com.application.filemanager.nav_drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.filemanager.R;
import com.application.filemanager.RobotoAdapter;
import com.application.filemanager.folders.MainActivity;

import java.util.List;

/**
 * The drawer's rows: folder shortcuts (view type 0) and section dividers (view type 1).
 */
public class NavDrawerAdapter extends RobotoAdapter<NavDrawerAdapter.NavDrawerItem> {

    /**
     * A drawer row; getViewType must return 0 or 1 to fit getViewTypeCount.
     */
    public interface NavDrawerItem {
        CharSequence getTitle(Context context);

        CharSequence getSubTitle(Context context);

        void setImageToView(ImageView imageView);

        boolean onClicked(MainActivity mainActivity);

        int getViewType();
    }

    public NavDrawerAdapter(Context context, List<NavDrawerItem> objects) {
        super(context, R.layout.nav_drawer_shortcut, objects);
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle dividers and shortcuts separately, so a convertView
        // passed to getView has the layout of that item's type and the casts below hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavDrawerItem item = getItem(position);
        if (convertView == null) {
            int layout = item.getViewType() == 1 ? R.layout.nav_drawer_divider : R.layout.nav_drawer_shortcut;
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            // The font is applied only when a view is inflated; a recycled view already has it.
            applyFont(convertView);
        }
        if (item.getViewType() == 1) {
            ((TextView) convertView).setText(item.getTitle(getContext()));
        } else {
            ((TextView) convertView.findViewById(R.id.navTitle)).setText(item.getTitle(getContext()));
            ((TextView) convertView.findViewById(R.id.navSubtitle)).setText(item.getSubTitle(getContext()));
            item.setImageToView(convertView.findViewById(R.id.navIcon));
        }
        return convertView;
    }
}
