// Stand-in for the maker's launch/exit full-screen ad activity (com.engine.TransLaunchFullAdsActivity).
// It shows no ad: "Launch" opens the dashboard with the click extras it got, "Exit" ends the app.
package com.engine;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.application.filemanager.folders.DashboardActivity;

public class TransLaunchFullAdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        if ("Exit".equals(in.getStringExtra("full_ads_type"))) {
            finishAffinity();
            return;
        }
        Intent dashboard = new Intent(this, DashboardActivity.class);
        for (String key : new String[]{"click_type", "click_value"}) {
            if (in.getStringExtra(key) != null) {
                dashboard.putExtra(key, in.getStringExtra(key));
            }
        }
        startActivity(dashboard);
        finish();
    }
}
