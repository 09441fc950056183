/*
 * Closes the dialog whenever any of its buttons is clicked, whatever the button index.
 */
package com.galmedex.label.common;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
