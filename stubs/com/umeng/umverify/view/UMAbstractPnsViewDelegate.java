// Stand-in for UMeng U-Verify one-tap sign-in (an outside sign-in service); see UMVerifyHelper.
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
