/*
 * Lists installed apps and copies the APKs of the checked ones into a backup folder on a
 * background task. Checked state lives in InstalledAdapter by position. getList turns it into the
 * list of apps to copy and records their positions in selected_postns. When Gen finishes, it
 * notifies the host through BackupComplete, then clears the checks and either marks the copied
 * rows archived in place or, after a failure, asks the host to reload the tab.
 */
package com.application.filemanager.custom.appbackup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.filemanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class InstalledFrag extends Fragment implements View.OnClickListener {
	private Button btn_backup;
	public ImageButton btn_selectall;
	private ImageButton btn_reload;
	private ListView installed_list;
	private BackupComplete backupComplete;
	private List<AppInfo> packageList = new ArrayList<AppInfo>();

	private List<AppInfo> selected;
	private ReloadInterface reloadInterface;
	public InstalledAdapter apkAdapter;
	private List<Integer> selected_postns = new ArrayList<Integer>();

	/**
	 * The AsyncTask takes the apps to copy and returns the last copy error message, or null if no
	 * copy failed.
	 */
	public class Gen extends AsyncTask<List<AppInfo>, String, String> {
		private ProgressDialog dialog;

		@Override
		protected String doInBackground(List<AppInfo>... params) {
			List<AppInfo> apps = params[0];
			String error = null;
			dialog.setMax(apps.size());
			for (AppInfo app : apps) {

				PackageInfo pInfo = null;
				// Each app advances the bar by one, against a maximum of the list size, and shows
				// that app's name.
				publishProgress("1", app.getAppName());
				try {
					pInfo = getActivity().getPackageManager().getPackageInfo(app.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				// Apps the package manager cannot find, and apps with the FLAG_SYSTEM bit set, are
				// skipped without an error.
				if (pInfo != null && (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					File sourceLocation = new File(pInfo.applicationInfo.publicSourceDir);
					File destination = null;
					boolean created = false;
					// Make sure the backup folder exists
					try {
						String fname = app.getAppName();

						String currentFName;
						File backupDir;
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							backupDir = new File(AppBackupActivity.PATH);
						} else {
							// fall back to the app's cache directory
							backupDir = getActivity().getCacheDir();
						}
						if (!backupDir.exists()) {
							backupDir.mkdirs();
						}
						// The file name is the app name with path separators replaced and ".apk"
						// added: "Foo/Bar" becomes "Foo_Bar.apk". An existing backup with that
						// name is overwritten.
						currentFName = fname.replace(File.separatorChar, '_') + ".apk";
						destination = new File(backupDir.getPath() + "/" + currentFName);
						// created is true only when this run made the file, so on failure only a
						// new file is deleted and an older backup is kept.
						created = destination.createNewFile();

						// Transfer bytes from in to out; both close, also when a read or write fails
						try (InputStream in = new FileInputStream(sourceLocation);
							 OutputStream out = new FileOutputStream(destination)) {
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
						}
					} catch (FileNotFoundException e) {
						System.out.println("MainActivity.Gen.doInBackground(...).new Runnable() {...}.run() " + e);
						// The loop goes on to the next app after a failure, so only the last
						// failure's message is returned.
						error = String.valueOf(e.getMessage());
						// a failed copy leaves no new file that would pass for a backup
						if (created)
							destination.delete();
					} catch (IOException ioexception) {
						System.out.println("MainActivity.Gen.doInBackground(...).new Runnable() {...}.run() " + ioexception);
						error = String.valueOf(ioexception.getMessage());
						if (created)
							destination.delete();
					}
				}
			}
			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			backupComplete.onBackupComplete();
			if (result != null) {
				// a copy failed: say why, and mark the archived apps from the backup files there are
				Utility.displayMessage(getActivity(), getString(R.string.backup_failed, result));
				// Failure path: the checks are cleared and the whole tab is reloaded, instead of
				// marking rows one by one.
				apkAdapter.fillCheckbox(false);
				reloadInterface.reloadFrag(AppConstant.FRAG_INSTALL);
				return;
			}
			Utility.displayMessage(getActivity(), String.format(getResources().getString(R.string.backup_all), AppBackupActivity.PATH));
			apkAdapter.fillCheckbox(false);
			// This runs after the checks are cleared because it works from selected_postns, not
			// from checkbox state.
			updateSelectedStatus();
		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, which holds the user until every copy has ended.
			dialog = new ProgressDialog(getActivity());
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setTitle(getString(R.string.gen_apk));
			dialog.setMessage(getString(R.string.apks));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			dialog.incrementProgressBy(Integer.parseInt(values[0]));
			dialog.setMessage(values[1]);
		}
	}

	// The system recreates the fragment with this one, as after a rotation.
	public InstalledFrag() {
	}

	public InstalledFrag(List<AppInfo> packageList) {
		this.packageList = packageList;
	}

	private void extractList() {
		selected = getList();
		if (selected.size() > 0) {
			// The task needs at least one checked app; otherwise the user is asked to select some.
			new Gen().execute(selected);
		} else {
			Utility.displayMessage(getActivity(), getString(R.string.pls_select));
		}
	}

	private void initViews(View v) {
		btn_backup = v.findViewById(R.id.btn_backup);
		btn_selectall = v.findViewById(R.id.btn_selectall);
		btn_reload = v.findViewById(R.id.btn_reload);
		btn_backup.setOnClickListener(InstalledFrag.this);
		btn_selectall.setOnClickListener(InstalledFrag.this);
		btn_reload.setOnClickListener(InstalledFrag.this);
		installed_list = v.findViewById(R.id.installed_list);
		installed_list = v.findViewById(R.id.installed_list);
		installed_list.setAdapter(apkAdapter);
		installed_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				InstalledAdapter.InstallHolder holder = (InstalledAdapter.InstallHolder) v.getTag();
				boolean flag = !apkAdapter.isChecked(position);
				apkAdapter.setChecked(position, flag);
				holder.app_select.setChecked(apkAdapter.isChecked(position));
				if (flag) {
					apkAdapter.selected_counter++;
				} else {
					apkAdapter.selected_counter--;
				}
				apkAdapter.checkChange();
			}
		});
	}

	private void updateAllCheckbox(boolean flag) {
		apkAdapter.fillCheckbox(flag);
	}

	/**
	 * Positions map to visible children as in ArchivedFrag. setAppArchived also updates the model,
	 * so later rebinds still show the archived label.
	 */
	private void updateSelectedStatus() {
		for (int i = 0; i < selected_postns.size(); i++) {
			int index = selected_postns.get(i);
			View convertView = installed_list.getChildAt(index - installed_list.getFirstVisiblePosition());
			if (convertView != null) {
				apkAdapter.getView(index, convertView, installed_list);
				InstalledAdapter.InstallHolder holder = (InstalledAdapter.InstallHolder) convertView.getTag();
				holder.app_status.setText(getString(R.string.archived));
				apkAdapter.setAppArchived(selected_postns.get(i));
			} else {
				reloadInterface.reloadFrag(AppConstant.FRAG_INSTALL);
			}
		}
	}

	public void clearSelection() {
		apkAdapter.fillCheckbox(false);
	}

	public List<AppInfo> getList() {
		selected_postns.clear();
		List<AppInfo> list = new ArrayList<AppInfo>();
		for (int i = 0; i < packageList.size(); i++) {
			if (apkAdapter.isChecked(i)) {
				AppInfo f = packageList.get(i);
				list.add(f);
				selected_postns.add(i);
			}
		}
		return list;
	}

	public boolean isSelected() {
		return btn_selectall.isSelected();
	}

	/**
	 * The host activity must implement both BackupComplete and ReloadInterface, or the casts
	 * throw.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		apkAdapter = new InstalledAdapter(getActivity(), packageList);
		backupComplete = (BackupComplete) activity;
		reloadInterface = (ReloadInterface) activity;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_selectall) {
			selectAll();
		} else if (v == btn_reload) {
			reloadInterface.reloadFrag(AppConstant.FRAG_INSTALL);
		} else if (v == btn_backup) {
			extractList();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.appbackup_installedfrag, container, false);
		initViews(view);
		return view;
	}

	/**
	 * Unlike ArchivedFrag.reloadFrag, this one touches no view. The counter reset matches the
	 * all-false states that setList creates.
	 */
	public void reloadFrag(List<AppInfo> packageList) {
		this.packageList = packageList;
		apkAdapter.setList(packageList);
		apkAdapter.selected_counter = 0;
	}

	public boolean selectAll() {
		updateAllCheckbox(!(btn_selectall.isSelected()));
		btn_selectall.setSelected(!btn_selectall.isSelected());
		return btn_selectall.isSelected();
	}

	/**
	 * Called once at the end of each Gen run, right after its dialog is dismissed.
	 */
	public interface BackupComplete {
		public void onBackupComplete();
	}

	public void share() {

	}

	/**
	 * Sets only the button state; the checkboxes are left as they are.
	 */
	public void updateSelection(boolean flag) {
		btn_selectall.setSelected(flag);
	}
}
