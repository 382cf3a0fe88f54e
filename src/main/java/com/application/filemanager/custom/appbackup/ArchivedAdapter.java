/*
 * Binds a list of AppInfo records to rows that show icon, name, installed label, permission count,
 * size and date, each with a selection checkbox. Selection is kept in a boolean array parallel to
 * the list, along with a running count that is reported to the hosting context through its
 * onCheckChange callback after each change. fillCheckbox and setList post their work to the UI
 * thread, so the context must be both an Activity and an onCheckChange implementation. setList
 * replaces the list and clears every check.
 */
package com.application.filemanager.custom.appbackup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArchivedAdapter extends BaseAdapter {

    private List<AppInfo> appInfos = new ArrayList<AppInfo>();
    private Context context;
    /**
     * Holds one flag per list position; its length must match appInfos, which setList ensures by
     * recreating the array.
     */
    private boolean[] mCheckStates;
    protected List<Boolean> checked;
    /**
     * Number of checked rows; checkbox clicks and fillCheckbox change it, and checkChange sends it
     * out.
     */
    public int selected_counter;
    private onCheckChange checkChange;

    /**
     * The context is cast to onCheckChange here, so one that does not implement it fails at
     * construction; every box starts unchecked.
     */
    public ArchivedAdapter(Context context, List<AppInfo> appInfos, List<Boolean> checked)
    {
        this.context = context;
        this.checkChange = (onCheckChange)context;
        this.appInfos = appInfos;
        mCheckStates = new boolean[appInfos.size()];
    }

    /**
     * Reports the archived list index and the current count to the host.
     */
    protected void checkChange()
    {
        checkChange.oncheckchange(AppConstant.FRAG_ARCHIVED, selected_counter);
    }

    /**
     * Checks or clears every row; for a list of 4, true sets the count to 4 and false sets it to
     * 0.
     */
    public void fillCheckbox(final boolean value) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Arrays.fill(mCheckStates, value);

                if (value)
                    selected_counter = appInfos.size();
                else
                    selected_counter = 0;

                checkChange();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return appInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return appInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses the recycled row view and its holder, then rebinds every field from the AppInfo at
     * this position so that no data from an earlier row carries over.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int pos = position;
        ArchivedViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.appbackup_req_item, parent, false);

            holder = new ArchivedViewHolder();
            holder.app_icon = convertView
                    .findViewById(R.id.app_icon);
            holder.apkname = convertView
                    .findViewById(R.id.app_name);
            holder.app_status = convertView
                    .findViewById(R.id.txt_archived);
            holder.app_per_count = convertView
                    .findViewById(R.id.app_per_count);
            holder.txt_size_date = convertView.findViewById(R.id.txt_size_date);
            holder.app_select = convertView.findViewById(R.id.app_select);
            // The holder is also tagged onto the permission label, so its click handler reads the
            // permissions of the row currently bound there.
            holder.app_per_count.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (ArchivedViewHolder) convertView.getTag();
        }
        try {
            AppInfo appInfo = appInfos.get(pos);
            if (appInfo != null) {

                if (appInfo.getPermissions() != null) {
                    // The permission count is the number of #-separated parts; for example, a#b#c
                    // gives 3.
                    holder.permissions = appInfo.getPermissions().toString().split("#");
                    holder.app_per_count.setText(Utility.drawUnderLine(String.format(context.getResources().getString(R.string.no_of_perm), String.valueOf(holder.permissions.length))));
                    holder.app_per_count.setTextColor(Utility.getColor(holder.permissions.length, context));
                } else {
                    holder.permissions = new String[0];
                    holder.app_per_count.setText(Utility.drawUnderLine(String.format(context.getResources().getString(R.string.no_of_perm), "0")));
                    holder.app_per_count.setTextColor(Utility.getColor(0, context));
                }
                // The size comes from the file on disk at the stored path, not from the cached
                // size.
                holder.txt_size_date.setText(Utility.formatSize(new File(appInfo.getPath()).length())+" | "+Utility.getDate(appInfo.getAppInstalledDate()));

                Bitmap bmp = appInfo.getAppIconBitmap();
                if (null != bmp) {
                    holder.app_icon.setImageBitmap(bmp);
                } else {
                    try {
                        // otherwise read it from the archive, which need not be installed
                        PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(appInfo.getPath(), PackageManager.GET_PERMISSIONS);
                        // Pointing both source fields at the file lets getApplicationIcon load
                        // resources from that archive; any failure clears the icon.
                        pkgInfo.applicationInfo.sourceDir = appInfo.getPath();
                        pkgInfo.applicationInfo.publicSourceDir = appInfo.getPath();
                        Drawable drawable = context.getPackageManager().getApplicationIcon(pkgInfo.applicationInfo);
                        holder.app_icon.setImageDrawable(drawable);
                    } catch (Exception e) {
                        holder.app_icon.setImageBitmap(null);
                    }

                }
                if (appInfo.isApkInstalled()) {
                    holder.app_status.setText(context.getResources().getString(R.string.installed));

                } else {
                    holder.app_status.setText("");
                }
                holder.apkname.setText(appInfo.getAppName());

                // The position is kept in the tag because the click handler runs later, possibly
                // after this view has been rebound to another row.
                holder.app_select.setTag(position);
                holder.app_select.setChecked(mCheckStates[position]);

                // A new listener is set on each bind; the box has already toggled when onClick
                // runs, so isChecked gives the new state and the count moves by one.
                holder.app_select.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        CheckBox chk = (CheckBox) v;
                        boolean isChecked = chk.isChecked();
                        if (isChecked)
                            selected_counter = selected_counter + 1;
                        else
                            selected_counter = selected_counter - 1;
                        mCheckStates[(Integer) cb.getTag()] = cb
                                .isChecked();
                        checkChange();
                    }
                });

                holder.app_per_count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArchivedViewHolder tag = (ArchivedViewHolder)v.getTag();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getResources().getString(R.string.perms));
                        builder.setMessage(Utility.getPermissions(tag.permissions));
                        builder.show();
                    }
                });
            }
        } catch(Exception e) {}
        return convertView;
    }

    /**
     * position must lie within the current list size, or the array access throws.
     */
    public boolean isChecked(int position) {
        return mCheckStates[position];
    }

    /**
     * Does nothing on an empty list; otherwise pos must be a valid index, and the row shows the
     * installed label only after its next bind.
     */
    protected void setAppInstalled(int pos) {
        if (appInfos.size() > 0)
            appInfos.get(pos).setApkInstalled(true);
    }

    /**
     * Changes only the stored state; selected_counter and the visible box change only when the
     * caller updates or refreshes them.
     */
    public void setChecked(int position, boolean isChecked) {
        mCheckStates[position] = isChecked;
    }

    /**
     * Cached views of one row, plus the permissions array that the permission dialog reads.
     */
    protected class ArchivedViewHolder {
        private ImageView app_icon;
        private TextView apkname;
        protected TextView app_status;
        private TextView app_per_count;
        private TextView txt_size_date;
        protected CheckBox app_select;
        private String[] permissions;
    }

    /**
     * Swaps in the new list on the UI thread and resets every check state to unchecked before
     * refreshing.
     */
    public void setList(final List<AppInfo> packageList) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appInfos = packageList;
                mCheckStates = new boolean[appInfos.size()];
                notifyDataSetChanged();
            }
        });
    }
}
