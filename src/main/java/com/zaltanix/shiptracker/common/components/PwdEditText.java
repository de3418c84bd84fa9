/*
 * A password field made of an inflated layout with an input and a text toggle. A click on the
 * toggle flips the masking of the input between hidden dots and plain text and swaps the toggle's
 * label to match. The input's right padding is widened by the label's width so that typed text
 * does not run under the toggle.
 */
package com.zaltanix.shiptracker.common.components;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltanix.shiptracker.R;

public class PwdEditText extends RelativeLayout {

    private TextView toggleView;
    private EditText passwordInput;

    /**
     * Starts false, so the input is masked at first, and it is flipped only by
     * PwdToggleClickListener writing it directly before it calls updatePasswordVisibility.
     */
    boolean passwordVisible;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_pwd_edit, this);
        this.passwordInput = view.findViewById(R.id.edit_password);
        this.toggleView = view.findViewById(R.id.tv_pwd_switch);
        toggleView.setOnClickListener(new PwdToggleClickListener(this));
        updatePasswordVisibility();
        // Reserve room on the right of the input for the toggle text
        float width = toggleView.getPaint().measureText(toggleView.getText().toString());
        passwordInput.setPadding(passwordInput.getPaddingLeft(), passwordInput.getPaddingTop(),
                (int) width + passwordInput.getPaddingRight(), passwordInput.getPaddingBottom());
    }

    /**
     * Callers read and listen to the typed password through this inner input, since the layout
     * itself is not a text view.
     */
    public EditText getEdit() {
        return this.passwordInput;
    }

    /**
     * Both the label and the transformation are set from the single flag, so the two cannot
     * disagree after a call.
     */
    final void updatePasswordVisibility() {
        if (passwordVisible) {
            toggleView.setText(R.string.hide);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            toggleView.setText(R.string.show);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
