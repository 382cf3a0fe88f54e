/*
 * Backs up user apps as APK files and lists them on two tabs: installed apps and archived APKs.
 * The backup folder is fixed under the stored storage location on each create. Both lists are
 * built from the package manager and that folder. The tabs report back through callbacks: a
 * finished backup reloads the archive tab, and checkbox changes update a per-tab count that
 * decides whether the delete menu item shows.
 */
package com.application.filemanager.custom.appbackup;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.filemanager.custom.systembackup.AllBackupActivity;
import com.application.filemanager.custom.systembackup.AppPreference;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppBackupActivity extends BaseActivity implements InstalledFrag.BackupComplete,
		ReloadInterface, onCheckChange {

	// The folder the APK backups are written to and read from.
	public static String PATH;

	private InstalledFrag installedFrag;
	private ArchivedFrag archivedFrag;
	/**
	 * One selection count per tab, indexed by the fragment number, so only numbers 0 and 1 fit.
	 */
	private int[] selectedCount = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before either list is built, because both read files from this folder.
		PATH = new File(AppPreference.getInstance(this).getStorageLocation(), "Apps").getAbsolutePath();
		setContentView(R.layout.activity_app_backup);
		setupActionBar();

		// Both fragments are built up front, and the pager's getItem always returns these same
		// instances.
		installedFrag = new InstalledFrag(getInstalledApps());
		archivedFrag = new ArchivedFrag(getArchivedApps());
		// After a rotation the system brings the tabs back without their lists: the new ones take their place.
		for (Fragment fragment : getSupportFragmentManager().getFragments())
			getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

		ViewPager viewPager = findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
		TabLayout tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
	}

	/** The installed user apps; an app with a backup file in PATH is marked archived. */
	private List<AppInfo> getInstalledApps() {
		PackageManager pm = getPackageManager();
		AppCacheDBHelper helper = AppCacheDBHelper.getInstance(getApplicationContext());
		List<AppInfo> apps = new ArrayList<AppInfo>();
		for (PackageInfo pInfo : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
			// Apps flagged as system apps are skipped, so only user-installed apps are listed.
			if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			AppInfo app = helper.createAppInfo(pInfo, pm);
			// The backup counts as present when a file named after the app's display name, plus
			// ".apk", exists in the folder.
			app.setAppArchived(new File(PATH, app.getAppName() + ".apk").exists());
			apps.add(app);
		}
		return apps;
	}

	/** The APK files in PATH; each one whose package is installed is marked installed. */
	private List<AppInfo> getArchivedApps() {
		PackageManager pm = getPackageManager();
		AppCacheDBHelper helper = AppCacheDBHelper.getInstance(getApplicationContext());
		List<AppInfo> apps = new ArrayList<AppInfo>();
		// listFiles returns null when the folder is missing or unreadable, which gives an empty
		// list.
		File[] files = new File(PATH).listFiles();
		if (files == null) {
			return apps;
		}
		for (File file : files) {
			if (!file.getName().endsWith(".apk")) {
				continue;
			}
			PackageInfo pInfo = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_PERMISSIONS);
			// Files that the package manager cannot parse as a package are skipped.
			if (pInfo == null) {
				continue;
			}
			// getPackageArchiveInfo leaves these paths unset. Pointing them at the file lets the
			// package manager load the archive's label and icon.
			pInfo.applicationInfo.sourceDir = file.getPath();
			pInfo.applicationInfo.publicSourceDir = file.getPath();
			AppInfo app = helper.createAppInfo(pInfo, pm);
			// An archive was never installed: its date is the backup's.
			app.setAppInstalledDate(file.lastModified());
			apps.add(app);
		}
		return apps;
	}

	@Override
	public void onBackupComplete() {
		// Clears the installed tab's checkboxes, then rebuilds the archive tab so the new backups
		// appear in it.
		installedFrag.updateSelection(false);
		reloadFrag(AppConstant.FRAG_ARCHIVED);
	}

	@Override
	public void reloadFrag(int fragNo) {
		// A reload drops all checks on that tab, so its count is reset before the list is rebuilt.
		selectedCount[fragNo] = 0;
		if (fragNo == AppConstant.FRAG_INSTALL) {
			installedFrag.reloadFrag(getInstalledApps());
		} else {
			archivedFrag.reloadFrag(getArchivedApps());
		}
		invalidateOptionsMenu();
	}

	@Override
	public void oncheckchange(int fragNo, int count) {
		selectedCount[fragNo] = count;
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.appbackup_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Delete shows only while at least one archived APK is checked; installed-tab selections
		// do not affect it.
		menu.findItem(R.id.appbackup_delete).setVisible(selectedCount[AppConstant.FRAG_ARCHIVED] > 0);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.appbackup_contacts:
				openBackup(Utility.BACKUP_CONTACTS);
				return true;
			case R.id.appbackup_sms:
				openBackup(Utility.BACKUP_SMS);
				return true;
			case R.id.appbackup_delete:
				archivedFrag.deleteItemsList();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void openBackup(int id) {
		int nameid = Utility.getBackupName(id);
		Intent intent = new Intent(this, AllBackupActivity.class);
		intent.putExtra("title", getString(nameid) + " " + getString(R.string.backup));
		intent.putExtra("nameid", nameid);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	private class PagerAdapter extends FragmentPagerAdapter {

		PagerAdapter(FragmentManager fragmentManager) {
			// Only the visible tab is moved to the resumed state; the other one stops at started.
			super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public Fragment getItem(int position) {
			return position == AppConstant.FRAG_INSTALL ? installedFrag : archivedFrag;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			return getString(position == AppConstant.FRAG_INSTALL ? R.string.installed : R.string.archived);
		}
	}
}
