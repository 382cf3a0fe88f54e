package com.application.filemanager.folders;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.MediaData;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.helper.CleanerUtils;

import java.io.File;
import java.util.List;

/**
 * The list of one Home category (Music, Apps, PDF, Compressed) that Home hands over through Data;
 * a tap opens the file in an outside app (an APK in the installer). Extra "no_data": nothing to show.
 */
public class DataActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        setupActionBar();
        setTitle(getIntent().getStringExtra("page_type"));
        listView = findViewById(R.id.data_list);
        if (getIntent().getBooleanExtra(HomeFragment.NO_DATA, false)) {
            listView.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.data_container, new NoDataFragment()).commit();
        } else {
            showList(Data.getInstance().getList());
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaData data = (MediaData) parent.getItemAtPosition(position);
                CleanerUtils.openFile(data.getMediaPath(), DataActivity.this);
            }
        });
    }

    protected void showList(List<MediaData> list) {
        listView.setAdapter(new ArrayAdapter<MediaData>(this, 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.data_item, parent, false);
                MediaData data = getItem(position);
                File file = new File(data.getMediaPath());
                ((TextView) convertView.findViewById(R.id.data_title)).setText(data.getMediaTitle());
                ((TextView) convertView.findViewById(R.id.data_info)).setText(
                        CleanerUtils.formatSize(file.length()) + "  " + FileUtils.getCreatedDate(file.lastModified()));
                ImageView icon = convertView.findViewById(R.id.data_icon);
                ApplicationInfo appInfo = data.getApplicationInfo();
                if (appInfo != null) {
                    PackageManager pm = getPackageManager();
                    icon.setImageDrawable(appInfo.loadIcon(pm));
                } else {
                    icon.setImageResource(FileUtils.getFileImage(FileUtils.getMediaType(file)));
                }
                return convertView;
            }
        });
    }
}
