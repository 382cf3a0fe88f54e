/*
 * A drawer row that shows only a caption: it has no subtitle and no icon, and it does not take
 * clicks. Its view type is 1, where shortcut rows report 0.
 */
package com.application.filemanager.nav_drawer;

import android.content.Context;
import android.widget.ImageView;

import com.application.filemanager.folders.MainActivity;

public class NavDrawerDivider implements NavDrawerAdapter.NavDrawerItem {
	
	CharSequence title;

	public NavDrawerDivider(CharSequence title) {
		this.title = title;
	}
	
	@Override
	public CharSequence getTitle(Context context) {
		return title;
	}

	@Override
	public CharSequence getSubTitle(Context context) {
		return null;
	}

	@Override
	public void setImageToView(ImageView imageView) {
		// no image
	}

	@Override
	public boolean onClicked(MainActivity mainActivity) {
		// Returning false reports the click as not handled.
		return false;
	}

	@Override
	public int getViewType() {
		return 1;
	}

}
