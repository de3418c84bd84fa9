/*
 * Shows the about screen and fills its version label in onCreate after the layout is set, because
 * the view lookup needs the inflated layout.
 */
package com.zaltanix.shiptracker.pages.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.pages.BaseActivity;

public class AboutActivity extends BaseActivity {
    private TextView versionNameView;

    private void initVersionName() {
        versionNameView = findViewById(R.id.tv_about_version_name);
        versionNameView.setText("1.0.1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initVersionName();
    }
}
