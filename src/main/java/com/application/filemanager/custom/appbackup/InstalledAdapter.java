/*
 * Binds installed apps to list rows, each with a checkbox, permission count, size, date, icon and
 * an archived label. mCheckStates runs parallel to packageList by position, and selected_counter
 * tracks how many rows are checked. Both are changed here and also directly by InstalledFrag, and
 * every change is reported through the context's onCheckChange callback. The context must be an
 * Activity that implements onCheckChange, because the constructor and the UI-thread helpers cast
 * it to both.
 */
package com.application.filemanager.custom.appbackup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.filemanager.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class InstalledAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Its length equals the current list size, because it is recreated in the constructor and in
	 * setList.
	 */
	public boolean[] mCheckStates;
	private onCheckChange checkChange;
	public int selected_counter;
	private List<AppInfo> packageList;

	public InstalledAdapter(Context context, List<AppInfo> packageList) {
		this.context = context;
		checkChange = (onCheckChange) context;
		this.packageList = packageList;
		mCheckStates = new boolean[this.packageList.size()];
	}

	protected void checkChange() {
		checkChange.oncheckchange(AppConstant.FRAG_INSTALL, selected_counter);
	}

	/**
	 * The work is posted with runOnUiThread, which runs it at once when called from the UI thread.
	 * The counter becomes the list size when every row is checked and zero when none are.
	 */
	public void fillCheckbox(final boolean flag) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Arrays.fill(mCheckStates, flag);
				if (flag)
					selected_counter = packageList.size();
				else
					selected_counter = 0;
				checkChange();
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return packageList.size();
	}

	@Override
	public Object getItem(int position) {
		return packageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final InstallHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.appbackup_req_item, parent, false);
			holder = new InstallHolder();
			holder.app_icon = convertView.findViewById(R.id.app_icon);
			holder.apkname = convertView.findViewById(R.id.app_name);
			holder.app_status = convertView.findViewById(R.id.txt_archived);
			holder.app_per_count = convertView.findViewById(R.id.app_per_count);

			holder.txt_size_date = convertView.findViewById(R.id.txt_size_date);
			holder.app_select = convertView.findViewById(R.id.app_select);
			// The holder is also tagged on the permission-count view, so its click listener can
			// reach this row's permissions.
			holder.app_per_count.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (InstallHolder) convertView.getTag();
		}

		try {
			final AppInfo info = packageList.get(position);
			if (info != null) {

				if (info.getPermissions() != null) {
					// The permission count is the number of '#'-separated pieces: "a#b#c" gives 3.
					// A null value counts as 0 permissions, with an empty array.
					holder.permissions = info.getPermissions().toString().split("#");
					holder.app_per_count.setText(Utility.drawUnderLine(String.format(context.getResources().getString(R.string.no_of_perm), String.valueOf(holder.permissions.length))));
					holder.app_per_count.setTextColor(Utility.getColor(holder.permissions.length, context));
				} else {
					holder.permissions = new String[0];
					holder.app_per_count.setText(Utility.drawUnderLine(String.format(context.getResources().getString(R.string.no_of_perm), "0")));
					holder.app_per_count.setTextColor(Utility.getColor(0, context));
				}
				holder.txt_size_date.setText(Utility.formatSize(new File(info.getPath()).length()) + " | "
						+ Utility.getDate(info.getAppInstalledDate()));
				Bitmap bp = info.getAppIconBitmap();
				if (bp != null) {
					holder.app_icon.setImageBitmap(bp);
				} else {
					try {
						// With no cached bitmap, the icon is loaded from the APK at
						// info.getPath(), by pointing both source directories at that file. Any
						// failure leaves the icon empty.
						PackageInfo apkinfo = context.getPackageManager().getPackageInfo(info.getPackageName(), PackageManager.GET_PERMISSIONS);
						apkinfo.applicationInfo.sourceDir = info.getPath();
						apkinfo.applicationInfo.publicSourceDir = info.getPath();
						holder.app_icon.setImageDrawable(context.getPackageManager().getApplicationIcon(apkinfo.applicationInfo));

					} catch (Exception e) {
						holder.app_icon.setImageBitmap(null);
					}

				}

				if (info.isAppArchived()) {

					holder.app_status.setText(context.getResources().getString(R.string.archived));

				} else {
					holder.app_status.setText("");
				}

				holder.apkname.setText(info.getAppName());
				// The position is stored on the checkbox because row views are reused, and the
				// click listener reads it back from there.
				holder.app_select.setTag(position);
				holder.app_select.setChecked(mCheckStates[position]);
				holder.app_select.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						// By the time onClick runs, the checkbox has already toggled, so isChecked
						// is the new state.
						boolean flag = cb.isChecked();
						if (flag) {
							selected_counter++;
						} else {
							selected_counter--;
						}
						mCheckStates[(Integer) cb.getTag()] = flag;
						checkChange();
					}
				});
				
				// The dialog shows the permissions of the holder tagged on the clicked view, which
				// is this row's holder.
				holder.app_per_count.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					 InstallHolder	permission_holder = (InstallHolder)v.getTag();

					 AlertDialog.Builder builder = new AlertDialog.Builder(context);
					 builder.setTitle("Permissions");
					 builder.setMessage(Utility.getPermissions(permission_holder.permissions));
					 builder.show();
					}
				});
				
			}

		} catch (Exception e) {

		}

		return convertView;
	}

	public boolean isChecked(int position) {
		return mCheckStates[position];
	}

	/**
	 * Only an empty list is guarded; any other position must be in range.
	 */
	protected void setAppArchived(int position) {
		if (packageList.size() > 0)
			packageList.get(position).setAppArchived(true);
	}

	public void setChecked(int position, boolean isChecked) {
		mCheckStates[position] = isChecked;
	}

	/**
	 * Swaps in the new list and a matching all-false check array on the UI thread.
	 * selected_counter is left unchanged, and callers reset it.
	 */
	public void setList(final List<AppInfo> packageList) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InstalledAdapter.this.packageList = packageList;
				mCheckStates = new boolean[InstalledAdapter.this.packageList.size()];
				notifyDataSetChanged();
			}
		});
	}

	protected class InstallHolder {
		protected TextView app_status;
		private TextView apkname;
		private TextView txt_size_date;
		private String[] permissions;
		private TextView app_per_count;

		protected CheckBox app_select;
		private ImageView app_icon;
	}
}
