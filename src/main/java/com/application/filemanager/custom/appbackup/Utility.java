/*
 * Static helpers for the app-backup screens. Size and date text come from StorageHelper and
 * FileUtils, and messages are shown as toasts. App icons become PNG bytes in two steps:
 * drawableToBitmap, then bitmapToByteArray. The two backup ids are also read by AllBackupAdapter
 * to pick file-name prefixes, while getBackupName maps them to label strings.
 */
package com.application.filemanager.custom.appbackup;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.app.filemanager.R;
import com.application.filemanager.custom.StorageHelper;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.helper.CleanerUtils;

import java.io.ByteArrayOutputStream;

public class Utility {

	// Backup type ids handed to AllBackupActivity.
	public static final int BACKUP_SMS = 3;
	public static final int BACKUP_CONTACTS = 8;

	public static String formatSize(long size) {
		return StorageHelper.formatSize(size);
	}

	public static String getDate(long time) {
		return FileUtils.getCreatedDate(time);
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra package details, because only the lookup's success matters
			// here.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// Any NameNotFoundException means the package is absent, so this returns false instead
			// of throwing.
			return false;
		}
	}

	public static void displayMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void display(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static SpannableString drawUnderLine(String text) {
		SpannableString content = new SpannableString(text);
		// The span covers the whole text, from 0 to its length, so every character is underlined.
		content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
		return content;
	}

	// Few permissions read as safe, many as risky.
	public static int getColor(int count, Context context) {
		// Both thresholds are inclusive: 5 permissions give the low colour, 6 to 10 the medium
		// one, and 11 or more the high one.
		if (count <= 5)
			return ContextCompat.getColor(context, R.color.perm_low);
		if (count <= 10)
			return ContextCompat.getColor(context, R.color.perm_medium);
		return ContextCompat.getColor(context, R.color.perm_high);
	}

	public static String getPermissions(String[] permissions) {
		StringBuilder builder = new StringBuilder();
		if (permissions != null) {
			for (String permission : permissions) {
				// The newline goes before every entry except the first, so there is no trailing
				// newline. For example, {"A","B"} gives "A\nB", and a null or empty array gives
				// "".
				if (builder.length() > 0)
					builder.append("\n");
				builder.append(permission);
			}
		}
		return builder.toString();
	}

	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the icon keeps every pixel.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null)
			return null;
		// A BitmapDrawable that already holds a bitmap returns that bitmap directly, with no
		// redraw.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			return ((BitmapDrawable) drawable).getBitmap();
		// Drawables with no intrinsic size report -1. Clamping to 1 gives a 1x1 bitmap instead of
		// an invalid size that createBitmap would reject.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Only the two backup constants get their own label; any other id falls to the generic one.
	 */
	public static int getBackupName(int id) {
		switch (id) {
			case BACKUP_CONTACTS:
				return R.string.backup_contacts;
			case BACKUP_SMS:
				return R.string.backup_sms;
			default:
				return R.string.backup_other;
		}
	}

	// Opens the system installer on the APK: an APK opens by its type through the app's FileProvider.
	public static void installApk(Activity activity, String path) {
		CleanerUtils.openFile(path, activity);
	}
}
