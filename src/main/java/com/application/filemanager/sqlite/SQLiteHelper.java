/*
 * Opens the app's SQLite database with FavouriteFolder as its mapped class and seeds default
 * favourites when the database is first created. If there is no external storage directory, only
 * the filesystem root is seeded. Otherwise the folder path given by FileUtils.getWhatsAppPath()
 * and the public Downloads folder are offered when each one is a directory. Each candidate is
 * inserted only if it still exists at insert time.
 */
package com.application.filemanager.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.app.filemanager.R;
import com.application.filemanager.favourites.FavouriteFolder;
import com.application.utils.FileUtils;
import com.michaldabski.msqlite.MSQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SQLiteHelper extends MSQLiteOpenHelper
{

	private static final String DB_NAME = "file_manager.db";
	private static final int DB_VERSION = 1;
	private final Context context;

	public SQLiteHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION, FavouriteFolder.class);
		this.context = context;
	}
	
	protected String getString(int id)
	{
		return context.getString(id);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		super.onCreate(db);
		
		List<FavouriteFolder> initFolders = new ArrayList<FavouriteFolder>();

		// With no shared storage the fallback is the root folder "/", labelled with the
		// R.string.root text.
		if( !Environment.getExternalStorageDirectory().isDirectory() )
		{	
			initFolders.add(new FavouriteFolder(new File("/"), getString(R.string.root)));
			
		}
		else
		{
			String whatsAppFilePath= FileUtils.getWhatsAppPath();
			if(new File(whatsAppFilePath).exists() && new File(whatsAppFilePath).isDirectory())
				initFolders.add(new FavouriteFolder(whatsAppFilePath, "WhatsApp"));
			// add downloads folder
			if( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).isDirectory() )
			{
				initFolders.add(new FavouriteFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getString(R.string.downloads)));
			}
		}

		// insert default shortcuts
		for(FavouriteFolder ff : initFolders)
		{
			// The candidate is checked again here, so a folder that is missing at this point is
			// skipped rather than inserted.
			if( ff.exists() )
				insert(db, ff);
		}
	}
}
