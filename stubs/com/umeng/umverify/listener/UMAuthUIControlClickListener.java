// Stand-in for UMeng U-Verify one-tap sign-in (an outside sign-in service); see UMVerifyHelper.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
