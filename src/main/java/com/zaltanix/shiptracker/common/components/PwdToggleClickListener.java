/*
 * Click handler for the password toggle: it inverts the field's visibility flag and then applies
 * it to the label and masking.
 */
package com.zaltanix.shiptracker.common.components;

import android.view.View;

class PwdToggleClickListener implements View.OnClickListener {

    final PwdEditText target;

    PwdToggleClickListener(PwdEditText target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        target.passwordVisible = !target.passwordVisible;
        target.updatePasswordVisibility();
    }
}
