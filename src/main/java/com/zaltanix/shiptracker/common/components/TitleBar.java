/*
 * A title bar built from an inflated layout with a back icon, a centred title and an optional text
 * button on the right, all set up from the CustomTitleBar attributes in XML. The back icon closes
 * the hosting activity. The right button is hidden unless requested, and callers attach its click
 * action later through setOnRightButtonClick.
 */
package com.zaltanix.shiptracker.common.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltanix.shiptracker.R;

public class TitleBar extends RelativeLayout {

    private ImageView backButton;
    private TextView titleView;
    private TextView rightButton;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_title_bar, this);
        backButton = view.findViewById(R.id.iv_back);
        // The constructor's context is what the listener later tries to finish as an activity.
        backButton.setOnClickListener(new TitleBarBackListener(this, context));
        titleView = view.findViewById(R.id.tv_title);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomTitleBar);
        String title = typedArray.getString(R.styleable.CustomTitleBar_titleText);
        titleView.setText(title);
        // The layout's own back icon stays unless the attribute supplies a replacement.
        Drawable drawable = typedArray.getDrawable(R.styleable.CustomTitleBar_backIcon);
        if (drawable != null) {
            backButton.setImageDrawable(drawable);
        }
        rightButton = findViewById(R.id.tv_right);
        // GONE rather than INVISIBLE, so a hidden button takes no space in the bar.
        boolean hasRightButton = typedArray.getBoolean(R.styleable.CustomTitleBar_showRightButton, false);
        rightButton.setVisibility(hasRightButton ? VISIBLE : GONE);
        String rightButtonText = typedArray.getString(R.styleable.CustomTitleBar_rightText);
        rightButton.setText(rightButtonText);
        // Without the attribute, the text is black and its size is taken from the title bar
        // content dimension.
        int rightButtonColor = typedArray.getColor(R.styleable.CustomTitleBar_rightTextColor,
                getResources().getColor(R.color.black));
        rightButton.setTextColor(rightButtonColor);
        float rightButtonTextSize = typedArray.getDimension(R.styleable.CustomTitleBar_rightTextSize,
                getResources().getDimension(R.dimen.text_size_titlebar_content));
        // getDimension already returns pixels, so the size is set in pixels to avoid scaling it a
        // second time as sp.
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightButtonTextSize);
        // The attribute array is released only after the last read, because it must not be used
        // once recycled.
        typedArray.recycle();
    }

    /**
     * Only sets the listener, so the button stays hidden unless showRightButton was true in XML.
     */
    public void setOnRightButtonClick(OnClickListener onClickListener) {
        this.rightButton.setOnClickListener(onClickListener);
    }

}
