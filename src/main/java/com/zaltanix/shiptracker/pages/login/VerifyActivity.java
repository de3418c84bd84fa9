/*
 * Verification screen that RegisterTask opens with request code 1; RegistActivity finishes with
 * the entered account and password when this returns RESULT_OK, and with result code 1000 when it
 * returns result code 0.
 */
package com.zaltanix.shiptracker.pages.login;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.common.components.TitleBar;
import com.zaltanix.shiptracker.pages.BaseActivity;

public class VerifyActivity extends BaseActivity {
    private TitleBar titleBar;
    private Button loginButton;
    private TextView laterButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        initViews();
    }

    /**
     * Wires the title bar's right button, the login button and the later text to listeners, each
     * built around this activity.
     */
    private void initViews() {
        titleBar = findViewById(R.id.layout_title_bar);
        titleBar.setOnRightButtonClick(new CloseVerifyListener(this));
        loginButton = findViewById(R.id.btn_verify_login);
        loginButton.setOnClickListener(new ConfirmVerifyListener(this));
        laterButton = findViewById(R.id.btn_verify_later);
        laterButton.setOnClickListener(new RejectVerifyListener(this));
    }
}
