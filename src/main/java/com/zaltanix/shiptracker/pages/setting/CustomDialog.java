/*
 * Two-button dialog whose title, message, buttons and listeners are collected by chained setters
 * and only pushed into the views when onCreate runs. Every setter must therefore be called before
 * the dialog is first shown. Button labels are string resource ids. A left label of 0 hides the
 * left button and makes the divider invisible, leaving only the right button.
 */
package com.zaltanix.shiptracker.pages.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltanix.shiptracker.R;

public class CustomDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private String title;
    private String message;
    private int leftButtonText;
    private int rightButtonText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    public CustomDialog(Context context) {
        super(context, R.style.Dialog);
    }

    private void bindViews() {
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        leftButton = findViewById(R.id.dialog_left_btn);
        rightButton = findViewById(R.id.dialog_right_btn);

        titleView.setText(title);
        messageView.setText(message);
        // A label of 0 means no left button was set, so the button is removed rather than shown
        // empty.
        if (leftButtonText != 0) {
            leftButton.setText(leftButtonText);
            leftButton.setOnClickListener(leftListener);
        } else {
            leftButton.setVisibility(View.GONE);
            findViewById(R.id.dialog_btn_split).setVisibility(View.INVISIBLE);
        }
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(rightListener);
    }

    /**
     * Overload that only stores the text for the dialog_title view; it does not set the window
     * title.
     */
    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_dialog);

        bindViews();
    }

    public CustomDialog setRightButton(int text, View.OnClickListener listener) {
        this.rightButtonText = text;
        this.rightListener = listener;
        return this;
    }

    public CustomDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomDialog setLeftButton(int text, View.OnClickListener listener) {
        this.leftButtonText = text;
        this.leftListener = listener;
        return this;
    }
}
