/*
 * Passes each incoming intent to the WeChat API, which calls back onReq or onResp. onResp looks up
 * the stored PayCallback by prepayId and maps the error code to success, pending or failure. The
 * activity finishes after any response.
 */
package com.pelnotec.boom.digibird.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrera.pay.PayCallback;
import com.norrera.util.WeakCache;
import com.norrera.util.WxApi;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat hands a payment's result to this activity, <application id>.wxapi.WXPayEntryActivity. The
 * result settles the callback that PayHelper.payWechat stored in WeakCache under the prepayId.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApi.getApi(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent rather than the one that started the
        // activity.
        setIntent(intent);
        WxApi.getApi(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String prepayId = ((PayResp) resp).prepayId;
            Object callback = WeakCache.getInstance().get(prepayId);
            // Removing the entry right away means a repeated response for the same prepayId finds
            // nothing and calls back nothing.
            WeakCache.getInstance().remove(prepayId);
            // Anything that is not a PayCallback, including a missing entry, is ignored.
            if (callback instanceof PayCallback) {
                PayCallback payCallback = (PayCallback) callback;
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    payCallback.onSuccess();
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    // A user cancel is reported as pending, not as a failure.
                    payCallback.onPending();
                } else {
                    payCallback.onFailure(resp.errCode);
                }
            }
        }
        finish();
    }
}
