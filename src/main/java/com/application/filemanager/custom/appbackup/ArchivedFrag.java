/*
 * Lists backed-up APK files and lets the user check rows to install them again or delete them.
 * Checked state lives in the ArchivedAdapter, indexed by list position, and packageList holds the
 * AppInfo at each of those positions. Restoring and deleting first read the checked positions
 * through getList or isChecked, and only then clear the checkboxes. Reloads go through the host
 * activity's ReloadInterface, which then passes a new list to reloadFrag.
 */
package com.application.filemanager.custom.appbackup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArchivedFrag extends Fragment implements View.OnClickListener {
	private Button btn_restore;
	private ImageButton btn_selectall, btn_reload;
	private ListView archived_list;

	protected static List<AppInfo> selected = new ArrayList<AppInfo>();
	public ArchivedAdapter archivedAdapter;
	private ReloadInterface reloadInterface;
	private List<AppInfo> packageList = new ArrayList<AppInfo>();
	private TextView txt_no_backup;
	private List<Boolean> selection;
	private List<Integer> selected_postns = new ArrayList<Integer>();

	// The system recreates the fragment with this one, as after a rotation.
	public ArchivedFrag() {
	}

	public ArchivedFrag(List<AppInfo> packageList) {
		this.packageList = packageList;
	}

	/**
	 * getList must run before fillCheckbox(false), because it reads the checked states that the
	 * call clears. The positions it records in selected_postns are what updateSelectedStatus later
	 * uses.
	 */
	private void extractList() {
		selected = getList();
		if (selected.size() > 0) {
			archivedAdapter.fillCheckbox(false);
			for (AppInfo appInfo : selected) {
				Utility.installApk(getActivity(), appInfo.getPath());
			}
			updateSelectedStatus();
			btn_selectall.setSelected(false);
			getActivity().invalidateOptionsMenu();
		} else {
			Utility.displayMessage(getActivity(), getString(R.string.pls_select));
		}
	}

	private void initView(View v) {
		btn_restore = v.findViewById(R.id.btn_restore);
		btn_selectall = v.findViewById(R.id.btn_selectall);
		btn_reload = v.findViewById(R.id.btn_reload);
		archived_list = v.findViewById(R.id.archived_list);
		txt_no_backup = v.findViewById(R.id.txt_no_backup);
		btn_restore.setOnClickListener(ArchivedFrag.this);
		btn_selectall.setOnClickListener(ArchivedFrag.this);
		btn_reload.setOnClickListener(ArchivedFrag.this);
		archived_list = v.findViewById(R.id.archived_list);
		archived_list.setAdapter(archivedAdapter);
		// The row click toggles the model state, copies it to the row's checkbox through the view
		// holder, and keeps selected_counter in step before reporting the count.
		archived_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ArchivedAdapter.ArchivedViewHolder holder = (ArchivedAdapter.ArchivedViewHolder) v.getTag();
				boolean flag = !archivedAdapter.isChecked(position);
				archivedAdapter.setChecked(position, flag);
				holder.app_select.setChecked(archivedAdapter.isChecked(position));
				if (flag) {
					archivedAdapter.selected_counter++;
				} else {
					archivedAdapter.selected_counter--;
				}
				archivedAdapter.checkChange();
			}
		});
	}

	private void updateAllCheckbox(boolean flag) {
		archivedAdapter.fillCheckbox(flag);
	}

	/**
	 * A list position maps to a child view by subtracting the first visible position: with rows
	 * from 5 on visible, position 7 is child 2. An off-screen row has no child, so a full reload
	 * is requested instead, once for each such row.
	 */
	private void updateSelectedStatus() {
		for (int i = 0; i < selected_postns.size(); i++) {
			int index = selected_postns.get(i);
			View convertView = archived_list.getChildAt(index - archived_list.getFirstVisiblePosition());
			if (convertView != null) {
				archivedAdapter.getView(index, convertView, archived_list);
				ArchivedAdapter.ArchivedViewHolder holder = (ArchivedAdapter.ArchivedViewHolder) convertView.getTag();
				holder.app_status.setText(getString(R.string.archived));
				archivedAdapter.setAppInstalled(selected_postns.get(i));
			} else {
				reloadInterface.reloadFrag(AppConstant.FRAG_ARCHIVED);
			}
		}
	}

	public void clearSelection() {
		archivedAdapter.fillCheckbox(false);
	}

	public void deleteItemsList() {

		selected_postns.clear();
		// Files in the backup folder are matched to checked rows by exact path equality.
		File file = new File(AppBackupActivity.PATH);
		
		File[] list = file.listFiles();
		
		

		// Walking from the end keeps the indexes still to visit valid after remove(i). With rows 1
		// and 3 checked, removing 3 first leaves row 1 where it was.
		for (int i = packageList.size() - 1; i >= 0; i--) {
			System.out.println("ArchivedFrag.deleteItemsList..." + archivedAdapter.isChecked(i));
			if (archivedAdapter.isChecked(i)) {
				AppInfo f = packageList.get(i);
				
				
				for(int j=0;j<list.length;j++)
				{
					
					if(list[j].getPath().equals(f.getPath()))
					{
						
						list[j].delete();
					}
						
				}
				packageList.remove(i);
			}
		}

		// The surviving entries are marked unselected before the list is given back to the adapter
		// and the fragment reloads.
		for (int i = 0; i < packageList.size(); i++) {
			packageList.get(i).setSelected(false);
		}
		archivedAdapter.setList(packageList);

		reloadInterface.reloadFrag(AppConstant.FRAG_ARCHIVED);
		Toast.makeText(getActivity(), "Deletion Successfully", Toast.LENGTH_LONG).show();

	}

	/**
	 * Returns the checked entries in ascending position order. It rebuilds selected_postns
	 * alongside them, so index k of the list matches position k of that field.
	 */
	public List<AppInfo> getList() {
		selected_postns.clear();
		List<AppInfo> list = new ArrayList<AppInfo>();
		for (int i = 0; i < packageList.size(); i++) {
			if (archivedAdapter.isChecked(i)) {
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
	 * The adapter is built here, before onCreateView, so initView can attach it to the list. The
	 * host activity must implement ReloadInterface, or the cast throws ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		archivedAdapter = new ArchivedAdapter(getActivity(), packageList, selection);
		reloadInterface = (ReloadInterface) activity;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_restore) {
			extractList();
		} else if (v == btn_reload) {
			reloadInterface.reloadFrag(AppConstant.FRAG_ARCHIVED);
		} else if (v == btn_selectall) {
			selectAll();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		selection = new ArrayList<Boolean>();
		View view = inflater.inflate(R.layout.appbackup_archivedfrag, container, false);
		initView(view);
		// The empty-list message is hidden only when there are entries; otherwise it keeps the
		// visibility the layout gives it.
		if (packageList.size() > 0) {
			txt_no_backup.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Needs the view already created, since it touches txt_no_backup. The counter goes back to
	 * zero so the count starts over with the new list.
	 */
	public void reloadFrag(List<AppInfo> packageList) {
		this.packageList = packageList;
		
		if (packageList.size() > 0) {
			txt_no_backup.setVisibility(View.GONE);
		} else {
			txt_no_backup.setVisibility(View.VISIBLE);
		}
		archivedAdapter.setList(packageList);
		archivedAdapter.selected_counter = 0;
	}

	/**
	 * The checkboxes get the inverse of the button's current state, and then the button flips. If
	 * the button was unselected, every row is checked, the button becomes selected, and true is
	 * returned.
	 */
	public boolean selectAll() {
		updateAllCheckbox(!(btn_selectall.isSelected()));
		btn_selectall.setSelected(!btn_selectall.isSelected());
		return btn_selectall.isSelected();
	}
}
