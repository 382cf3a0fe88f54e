package com.application.filemanager.custom.systembackup.exporter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Xml;

import com.app.filemanager.R;
import com.application.filemanager.custom.appbackup.Utility;
import com.application.filemanager.custom.systembackup.AllBackupAdapter;
import com.application.filemanager.custom.systembackup.AppPreference;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads the contacts (id 8) or the messages (id 3) from their provider and writes them to a new
 * XML file in the backup folder: a root element with the entry count, one element per entry with
 * one attribute per column. With the override setting on, the new file replaces the older backups
 * of the type.
 */
public class ExportTask extends AsyncTask<Void, Integer, File> {

	public interface onBackupComplete {
		void onBackupComplete(File file);
	}

	public static final String ATTR_COUNT = "count";

	public static final String CONTACTS_ROOT = "contacts";
	public static final String CONTACTS_ITEM = "contact";
	public static final String[] CONTACTS_COLUMNS = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};
	public static final String[] CONTACTS_ATTRS = {"name", "number", "type"};

	public static final String SMS_ROOT = "smses";
	public static final String SMS_ITEM = "sms";
	public static final String[] SMS_COLUMNS = {Telephony.Sms.ADDRESS, Telephony.Sms.BODY,
			Telephony.Sms.DATE, Telephony.Sms.TYPE, Telephony.Sms.READ};
	public static final String[] SMS_ATTRS = {"address", "body", "date", "type", "read"};

	private final AllBackupAdapter adapter;
	private final ProgressDialog dialog;
	private final Activity activity;
	private final int id;
	private List<File> oldBackups;
	private boolean override;

	public ExportTask(AllBackupAdapter adapter, ProgressDialog dialog, Activity activity, int id) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.activity = activity;
		this.id = id;
	}

	@Override
	protected void onPreExecute() {
		oldBackups = new ArrayList<>(adapter.files);
		override = AppPreference.getInstance(activity).getOverrideBackup();
		dialog.setTitle(activity.getString(Utility.getBackupName(id)) + " " + activity.getString(R.string.backup));
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected File doInBackground(Void... params) {
		Uri uri;
		String[] columns, attrs;
		String root, item, order;
		if (id == Utility.BACKUP_CONTACTS) {
			uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			columns = CONTACTS_COLUMNS;
			attrs = CONTACTS_ATTRS;
			root = CONTACTS_ROOT;
			item = CONTACTS_ITEM;
			order = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC";
		} else if (id == Utility.BACKUP_SMS) {
			uri = Telephony.Sms.CONTENT_URI;
			columns = SMS_COLUMNS;
			attrs = SMS_ATTRS;
			root = SMS_ROOT;
			item = SMS_ITEM;
			order = Telephony.Sms.DATE + " ASC";
		} else {
			return null;
		}
		Cursor cursor = activity.getContentResolver().query(uri, columns, null, null, order);
		if (cursor == null) {
			return null;
		}
		File dir = new File(AppPreference.getInstance(activity).getStorageLocation());
		dir.mkdirs();
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File file = new File(dir, AllBackupAdapter.getPrefix(id) + stamp + AllBackupAdapter.EXTENSION);
		try {
			FileOutputStream out = new FileOutputStream(file);
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", true);
			xml.startTag(null, root);
			xml.attribute(null, ATTR_COUNT, String.valueOf(cursor.getCount()));
			int done = 0;
			while (cursor.moveToNext()) {
				xml.startTag(null, item);
				for (int i = 0; i < columns.length; i++) {
					String value = cursor.getString(cursor.getColumnIndexOrThrow(columns[i]));
					if (value != null) {
						xml.attribute(null, attrs[i], value);
					}
				}
				xml.endTag(null, item);
				publishProgress(++done, cursor.getCount());
			}
			xml.endTag(null, root);
			xml.endDocument();
			out.close();
		} catch (IOException e) {
			file.delete();
			return null;
		} finally {
			cursor.close();
		}
		if (override) {
			for (File old : oldBackups) {
				if (!old.equals(file)) {
					old.delete();
				}
			}
		}
		return file;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setMax(values[1]);
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		dialog.dismiss();
		if (file == null) {
			return;
		}
		if (override) {
			adapter.remove(oldBackups);
		}
		adapter.add(file);
		((onBackupComplete) activity).onBackupComplete(file);
	}
}
