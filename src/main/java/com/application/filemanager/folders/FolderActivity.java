package com.application.filemanager.folders;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.filemanager.clipboard.Clipboard;

import java.io.File;
import java.io.IOException;

/**
 * Shows the folder of the extra "directory"; its menu pastes what the clipboard holds into the
 * folder shown.
 */
public class FolderActivity extends BaseActivity {

    private FolderFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        if (savedInstanceState == null) {
            fragment = new FolderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("directory", getIntent().getStringExtra("directory"));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        } else {
            fragment = (FolderFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_folder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_paste) {
            paste(fragment.getCurrentDir());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void paste(final File destination) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                try {
                    return Clipboard.getInstance(FolderActivity.this).paste(destination);
                } catch (IOException e) {
                    e.printStackTrace();
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer count) {
                if (count < 0) {
                    Toast.makeText(FolderActivity.this, R.string.paste_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FolderActivity.this, getString(R.string._d_files_pasted, count), Toast.LENGTH_SHORT).show();
                }
                fragment.refresh();
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        if (!fragment.onBackPressed()) super.onBackPressed();
    }
}
