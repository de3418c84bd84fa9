package com.zaltanix.shiptracker.pages;

import android.support.v7.app.AppCompatActivity;

/**
 * 所有页面的基类
 */
public abstract class BaseActivity extends AppCompatActivity {
}
