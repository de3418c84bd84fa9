/*
 * Click handler for the title bar's back icon that finishes the activity given at construction.
 * When that context is not an Activity, a click does nothing.
 */
package com.zaltanix.shiptracker.common.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;

class TitleBarBackListener implements View.OnClickListener {

    final TitleBar titleBar;
    final Context context;

    TitleBarBackListener(TitleBar titleBar, Context context) {
        this.titleBar = titleBar;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
