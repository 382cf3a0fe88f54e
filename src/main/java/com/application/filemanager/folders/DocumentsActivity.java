package com.application.filemanager.folders;

import android.os.Bundle;
import android.view.View;

import com.app.filemanager.R;
import com.application.filemanager.custom.Data;
import com.google.android.material.tabs.TabLayout;

/** Home's documents: every document and text file (Data's list), or the text files alone (Data's text list). */
public class DocumentsActivity extends DataActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(HomeFragment.NO_DATA, false))
            return;
        TabLayout tabs = findViewById(R.id.data_tabs);
        tabs.setVisibility(View.VISIBLE);
        tabs.addTab(tabs.newTab().setText(R.string.documents_all));
        tabs.addTab(tabs.newTab().setText(R.string.documents_text));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showList(tab.getPosition() == 0 ? Data.getInstance().getList() : Data.getInstance().getTextList());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
