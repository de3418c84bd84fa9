/*
 * A text field that shows a delete icon at its right edge only while it holds text, and empties
 * itself when a tap is released over that icon. On construction it registers a
 * ClearIconTextWatcher, passing itself, and sets the icon once so that text preset from the layout
 * shows the icon at once.
 */
package com.zaltanix.shiptracker.common.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltanix.shiptracker.R;

public class ClearableEditText extends AppCompatEditText {

    private Drawable clearIcon;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        clearIcon = getResources().getDrawable(R.drawable.ic_delete);
        addTextChangedListener(new ClearIconTextWatcher(this));
        updateClearIcon();
    }

    final void updateClearIcon() {
        // An empty field removes every compound drawable, and non-empty text puts the icon in the
        // right slot, which is the slot onTouchEvent checks.
        if (length() < 1) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap released over the right-hand clear icon empties the text
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The icon lies between the inner padding edge and the view's right padding; with
                // a width of 300, total right padding of 60 and right padding of 10, only x values
                // strictly between 240 and 290 clear the text.
                if ((event.getX() > (getWidth() - getTotalPaddingRight())) &&
                        (event.getX() < (getWidth() - getPaddingRight()))) {
                    setText("");
                }
            }
        }
        // The event is still passed on, so cursor placement and focus work as usual after
        // clearing.
        return super.onTouchEvent(event);
    }
}
