/*
 * Full-screen pager for the image list held by the Data singleton. It opens at the index passed in
 * the intent and shows a "current/total" title. The buttons and menu items act on the current page
 * through ImagePagerAdapter. A menu delete goes through a confirmation screen: a local broadcast
 * receiver is registered first, and when the confirming broadcast arrives the current file is
 * removed from MediaStore and from disk, and the result is returned to the caller.
 */
package com.application.filemanager.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.filemanager.R;
import com.application.filemanager.custom.appbackup.FixedSpeedScroller;
import com.application.filemanager.folders.AppActionBar;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.Utility;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ZoomCollageActivity extends AppActionBar implements View.OnClickListener {

	public static final String KEY_SELECTED_INDEX = "selectedindex";
	private ViewPager vpager;
	private ImagePagerAdapter adapter;
	private LinearLayout set_image, delete, share, adsbanner;
	/**
	 * Read once in onCreate and used only in the title; it stays 0 when the list is null.
	 */
	private int totalsize = 0;

	@Override
	public void onBackPressed() {
		// Returns the page the user ended on to the caller as "leftpos".
		Intent intent = new Intent();
		intent.putExtra("leftpos", vpager.getCurrentItem());
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Each button acts on the page showing when it is tapped; the delete button goes straight
		// to the adapter without the confirmation screen used by the menu item.
		int pos = vpager.getCurrentItem();
		if (v == share) {
			adapter.shareImage(pos);
		} else if (v == delete) {
			adapter.removeImage(vpager, pos);
		} else if (v == set_image) {
			adapter.setImage(pos);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collage_zoom);
		List<String> mediaList = Data.getInstance().getMediaList();
		if (mediaList != null) {
			totalsize = mediaList.size();
		}
		setAppActionBar("");

		adsbanner = findViewById(R.id.adsLayout);
		ads_bannerHeader(adsbanner);

		Intent intent = getIntent();
		// Without the extra, the pager opens on the first image.
		int position = intent.getIntExtra(KEY_SELECTED_INDEX, 0);
		vpager = findViewById(R.id.pager);
		set_image = findViewById(R.id.set_image);
		delete = findViewById(R.id.delete);
		share = findViewById(R.id.share);
		set_image.setOnClickListener(this);
		delete.setOnClickListener(this);
		share.setOnClickListener(this);
		adapter = new ImagePagerAdapter(this);
		vpager.setAdapter(adapter);
		vpager.setCurrentItem(position);
		try {

			// Reflection replaces the pager's private scroller with FixedSpeedScroller and sets
			// the fling distance to 20. If a field is missing, the exception is ignored and the
			// pager keeps its own scrolling.
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);

			FixedSpeedScroller scroller = new FixedSpeedScroller(
					vpager.getContext(), new DecelerateInterpolator());
			mScroller.set(vpager, scroller);

			Field flingDistance;
			flingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
			flingDistance.setAccessible(true);
			flingDistance.setInt(vpager, 20);
		} catch (NoSuchFieldException | IllegalArgumentException
				| IllegalAccessException e) {
		}
		vpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The title is 1-based, so position 2 of 10 reads "3/10"; it is refreshed while
				// scrolling, not on page selection.
				setTitle(String.valueOf(position + 1) + "/"
						+ String.valueOf(totalsize));
			}

			@Override
			public void onPageSelected(int position) {
			}
		});

		ads_showFullAds();
	}

	@Override
	protected void onDestroy() {
		// a delete asked for but not confirmed leaves the receiver registered
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.imageviewer, menu);
		return true;
	}

	/**
	 * AppActionBar callbacks that this viewer does not use.
	 */
	@Override
	public void onDestroyActionMode() {
	}

	@Override
	public void onFileCopied(Set<File> fileSet) {
	}

	@Override
	public void onFileDelete(HashSet<File> fileList) {
	}

	@Override
	public void onFileExtract(File file) {
	}

	@Override
	public void onFileMoved(Set<File> fileSet) {
	}

	@Override
	public void onFileRename(int index, String newName) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				break;
			case R.id.menu_openwith:
				adapter.openwith(vpager.getCurrentItem());
				break;
			case R.id.menu_imageedit:
				adapter.edit(vpager.getCurrentItem());
				break;
			case R.id.menu_setimage:
				adapter.setImage(vpager.getCurrentItem());
				break;
			case R.id.menu_details:
				adapter.imagedetails(vpager.getCurrentItem());
				break;
			case R.id.menu_shareimage:
				adapter.shareImage(vpager.getCurrentItem());
				break;
			case R.id.menu_delete: {

				// Registered before the confirmation screen opens so that the broadcast it sends
				// can reach this activity.
				initReceiver();
				Intent intent = new Intent(this, ChatMessageDeleteActivity.class);
				intent.putExtra("file_type", "clean_image_preview");
				this.startActivity(intent);
				break;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSelectUnselect(boolean selectAll) {
	}

	private void initReceiver() {
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));
	}
	/**
	 * Acts only when the "listenerEvent" extra equals "clean_image_preview". A missing extra
	 * becomes the empty string and is ignored.
	 */
	public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String event_name = intent.getStringExtra("listenerEvent");
			switch (event_name != null ? event_name : "") {
				case "clean_image_preview":
					deleteImage(adapter.getItem(vpager.getCurrentItem()));
					break;
			}

		}
	};

	private void deleteImage(final String path) {

		// Unregistered first so that a repeated broadcast cannot delete another page.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		File file = new File(path);
		System.out.println("asdf my path is here "+file);

		boolean deleted=Utility.deleteFileFromMediaStore(getContentResolver(),new File(path));
		System.out.println("asdf my path is here01 "+deleted);
		// Failure is reported only when delete returns false and the file still exists, so a file
		// already gone counts as deleted. On failure the toast shows a count of 0 and the activity
		// stays open.
		if (!file.delete() && file.exists()) {
			Toast.makeText(this, getString(R.string._d_files_deleted, 0), Toast.LENGTH_SHORT).show();
			return;
		}

		// On success the caller receives the path as "media_deleted", a sticky SimpleEvent is
		// posted, and the activity closes.
		Intent mIntent = new Intent();
		mIntent.putExtra("media_deleted",path);
		setResult(RESULT_OK, mIntent);
		EventBus.getDefault().postSticky(new SimpleEvent(9001L));
		finish();
		Toast.makeText(this, getResources().getString(R.string.image_delete),
				Toast.LENGTH_SHORT).show();

	}
}
