package cn.dalsano.pelnotec.net;

/**
 * Callback pair receiving an untyped success result or failure reason.
 */
public interface DisposeDataListener {
    //请求成功回调事件处理
    void onSuccess(Object responseObj);

    //请求失败回调事件处理
    void onFailure(Object reasonObj);
}
