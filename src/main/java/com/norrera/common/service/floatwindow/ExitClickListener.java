/*
 * Dialog button handler that calls PermissionHelper.openPermissionSettings with the stored context
 * and then dismisses the dialog.
 */
package com.norrera.common.service.floatwindow;

import android.content.Context;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {

    final Context context;
    ExitClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.openPermissionSettings(context);
        dialog.dismiss();
    }
}
