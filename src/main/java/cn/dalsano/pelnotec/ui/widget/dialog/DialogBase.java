/*
 * Provides the shared lifecycle for dialogs built from a subclass layout. The constructor creates
 * the Dialog, inflates getLayout(), sets it as content and then calls initSize. release is hooked
 * to both cancel and dismiss.
 */
package cn.dalsano.pelnotec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class DialogBase {

    protected Dialog dialog;
    protected View view;

    protected abstract void initSize(Context context);
    protected abstract int getLayout();
    protected abstract void release();

    /**
     * getLayout and initSize run inside this constructor, before any subclass field is assigned,
     * so they can rely only on dialog, view and the context.
     */
    public DialogBase(Context context) {
        dialog = new Dialog(context);
        dialog.setOnCancelListener(dialogInterface -> release());
        dialog.setOnDismissListener(dialogInterface -> release());
        view = LayoutInflater.from(context).inflate(getLayout(), null);
        dialog.setContentView(view);
        initSize(context);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        release();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
