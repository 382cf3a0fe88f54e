/*
 * Base for drawer rows that point at a folder. A subclass supplies only getFile(), and the
 * subtitle, icon and click handling all come from that file. A click switches the activity to the
 * folder unless that folder is already the last one shown.
 */
package com.application.filemanager.nav_drawer;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.application.filemanager.folders.MainActivity;
import com.application.utils.FileUtils;

import java.io.File;

public abstract class NavDrawerShortcut implements NavDrawerAdapter.NavDrawerItem {
		
	public abstract File getFile();

	@Override
	public CharSequence getSubTitle(Context context) {
		return FileUtils.getUserFriendlySdcardPath(getFile());
	}

	@Override
	public void setImageToView(ImageView imageView) {
		imageView.setImageResource( FileUtils.getFileIconResource(getFile()));
	}

	@Override
	public boolean onClicked(MainActivity activity) {
		// The folder is already showing, so the click is consumed without opening it again.
		if( getFile().equals(activity.getLastFolder()) )
			return true;
		
		final Bundle bundle = new Bundle();
		bundle.putString("directory", getFile().getAbsolutePath());
		activity.showFragment(getFile().getAbsolutePath());
		
		return true;
	}

	@Override
	public int getViewType() {
		return 0;
	}

}
