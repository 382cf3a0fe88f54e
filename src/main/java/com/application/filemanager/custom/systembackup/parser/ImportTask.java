package com.application.filemanager.custom.systembackup.parser;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Xml;
import android.widget.TextView;
import android.widget.Toast;

import com.app.filemanager.R;
import com.application.filemanager.custom.systembackup.exporter.ExportTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a backup file written by ExportTask and writes its entries back to their provider. */
public class ImportTask extends AsyncTask<Void, Integer, Integer> {

	private final ProgressDialog dialog;
	private final File backupFile;
	private final TextView backupCount;
	private final ContentResolver resolver;

	public ImportTask(ProgressDialog dialog, File backupFile, TextView backupCount) {
		this.dialog = dialog;
		this.backupFile = backupFile;
		this.backupCount = backupCount;
		this.resolver = dialog.getContext().getContentResolver();
	}

	/** The entry count a backup file declares on its root element, 0 if it cannot be read. */
	public static int readCount(File file) {
		try (InputStream in = new FileInputStream(file)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					return Integer.parseInt(parser.getAttributeValue(null, ExportTask.ATTR_COUNT));
				}
			}
		} catch (IOException | XmlPullParserException | NumberFormatException e) {
			return 0;
		}
		return 0;
	}

	@Override
	protected void onPreExecute() {
		dialog.setTitle(backupFile.getName());
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int restored = 0;
		int total = 0;
		try (InputStream in = new FileInputStream(backupFile)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if (ExportTask.CONTACTS_ROOT.equals(tag) || ExportTask.SMS_ROOT.equals(tag)) {
					total = Integer.parseInt(parser.getAttributeValue(null, ExportTask.ATTR_COUNT));
				} else if (ExportTask.CONTACTS_ITEM.equals(tag)) {
					insertContact(parser.getAttributeValue(null, ExportTask.CONTACTS_ATTRS[0]),
							parser.getAttributeValue(null, ExportTask.CONTACTS_ATTRS[1]),
							parser.getAttributeValue(null, ExportTask.CONTACTS_ATTRS[2]));
					publishProgress(++restored, total);
				} else if (ExportTask.SMS_ITEM.equals(tag)) {
					ContentValues values = new ContentValues();
					for (int i = 0; i < ExportTask.SMS_ATTRS.length; i++) {
						String value = parser.getAttributeValue(null, ExportTask.SMS_ATTRS[i]);
						if (value != null) {
							values.put(ExportTask.SMS_COLUMNS[i], value);
						}
					}
					resolver.insert(Telephony.Sms.CONTENT_URI, values);
					publishProgress(++restored, total);
				}
			}
		} catch (IOException | XmlPullParserException | NumberFormatException e) {
			System.out.println("ImportTask.doInBackground " + e);
		}
		return restored;
	}

	private void insertContact(String name, String number, String type) {
		ContentValues values = new ContentValues();
		values.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
		values.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
		Uri rawContact = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContact);

		values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);

		values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setMax(values[1]);
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Integer restored) {
		dialog.dismiss();
		backupCount.setText(String.valueOf(restored));
		Toast.makeText(dialog.getContext(), dialog.getContext().getString(R.string.restore_complete, restored),
				Toast.LENGTH_LONG).show();
	}
}
