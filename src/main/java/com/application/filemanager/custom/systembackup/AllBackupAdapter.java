/*
 * Lists the backup files of one type from the storage folder stored in AppPreference. A file
 * qualifies if its name starts with the type's prefix and ends in .xml, and the newest modified
 * comes first. files, entryCounts and mCheckStates line up by position, so add and remove change
 * the first two together and then rebuild the third. Each file's entry count is read once, through
 * ImportTask.readCount, when it joins the list. The host activity hears the file count at
 * construction and after each add.
 */
package com.application.filemanager.custom.systembackup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.filemanager.R;
import com.application.filemanager.custom.appbackup.TimeAgo;
import com.application.filemanager.custom.appbackup.Utility;
import com.application.filemanager.custom.systembackup.parser.ImportTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The backup files of one type in the backup folder, newest first. */
public class AllBackupAdapter extends BaseAdapter {

	public static final String EXTENSION = ".xml";

	public interface onCountComplete {
		void onFilesCounterChange(int count);
	}

	public List<File> files = new ArrayList<>();
	/**
	 * One flag per row. It is rebuilt all false whenever files changes, because its length must
	 * match files.
	 */
	public boolean[] mCheckStates;
	public boolean isSelectorEnabled = false;

	private final Activity context;
	private final int nameid;
	private final onCountComplete countComplete;
	private final List<Integer> entryCounts = new ArrayList<>();

	public AllBackupAdapter(Activity context, int nameid, int id) {
		this.context = context;
		this.nameid = nameid;
		// The activity must implement onCountComplete; otherwise this cast throws
		// ClassCastException.
		this.countComplete = (onCountComplete) context;
		// listFiles returns null when the folder is missing or unreadable, which leaves the list
		// empty.
		File[] list = new File(AppPreference.getInstance(context).getStorageLocation()).listFiles();
		if (list != null) {
			// For example, BACKUP_SMS gives "sms_", so sms_1.xml is listed but contacts_1.xml is
			// not.
			String prefix = getPrefix(id);
			for (File file : list) {
				if (file.getName().startsWith(prefix) && file.getName().endsWith(EXTENSION)) {
					files.add(file);
				}
			}
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Comparing b before a gives descending modification time, so the newest file
				// comes first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		for (File file : files) {
			// Counts are read after sorting, so entryCounts.get(i) always belongs to files.get(i).
			entryCounts.add(ImportTask.readCount(file));
		}
		mCheckStates = new boolean[files.size()];
		// This runs inside the constructor, so the callback fires before the caller has stored the
		// new adapter anywhere.
		countComplete.onFilesCounterChange(files.size());
	}

	/** The start of the names of the backup files of a type. */
	public static String getPrefix(int id) {
		// Any id other than the contacts and SMS constants uses the generic "backup_" prefix.
		switch (id) {
			case Utility.BACKUP_CONTACTS:
				return "contacts_";
			case Utility.BACKUP_SMS:
				return "sms_";
			default:
				return "backup_";
		}
	}

	public void enableSelector(boolean flag) {
		isSelectorEnabled = flag;
		notifyDataSetChanged();
	}

	public void fillCheckbox(boolean flag) {
		Arrays.fill(mCheckStates, flag);
		notifyDataSetChanged();
	}

	/** Adds a new backup at the top and reports the new number of backups. */
	public void add(File file) {
		// Dropping an existing entry for the same file first keeps a rewritten backup from being
		// listed twice.
		remove(Collections.singletonList(file));
		files.add(0, file);
		entryCounts.add(0, ImportTask.readCount(file));
		// Check marks are cleared rather than shifted down by one.
		mCheckStates = new boolean[files.size()];
		notifyDataSetChanged();
		countComplete.onFilesCounterChange(files.size());
	}

	public void remove(List<File> removed) {
		for (File file : removed) {
			// Files not in the list are skipped. The index is looked up per file so both parallel
			// lists lose the same position.
			int index = files.indexOf(file);
			if (index >= 0) {
				files.remove(index);
				entryCounts.remove(index);
			}
		}
		mCheckStates = new boolean[files.size()];
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AllBackupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.allbackup_item, parent, false);
			holder = new AllBackupHolder();
			holder.backup_name = convertView.findViewById(R.id.backup_name);
			holder.backup_date = convertView.findViewById(R.id.backup_date);
			holder.backup_type = convertView.findViewById(R.id.backup_type);
			holder.backup_count = convertView.findViewById(R.id.backup_count);
			holder.row_selector = convertView.findViewById(R.id.row_selector);
			convertView.setTag(holder);
		} else {
			holder = (AllBackupHolder) convertView.getTag();
		}
		File file = files.get(position);
		holder.backup_name.setText(file.getName());
		// The age is clamped at 0, so a file stamped ahead of the clock never passes a negative
		// age to TimeAgo.
		holder.backup_date.setText(TimeAgo.toRelative(Math.max(System.currentTimeMillis() - file.lastModified(), 0), 1));
		holder.backup_type.setText(context.getString(nameid));
		holder.backup_count.setText(String.valueOf(entryCounts.get(position)));
		// The selector mark shows only when selection is on and this row's flag is set.
		holder.row_selector.setVisibility(isSelectorEnabled && mCheckStates[position] ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public class AllBackupHolder {
		public TextView backup_name;
		public TextView backup_date;
		public TextView backup_type;
		public TextView backup_count;
		public View row_selector;
	}
}
