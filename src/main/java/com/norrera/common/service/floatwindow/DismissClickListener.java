/*
 * Dialog button handler that only closes its own dialog.
 */
package com.norrera.common.service.floatwindow;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
