/*
 * Sends the app's HTTP calls through a process-wide singleton that owns one Volley RequestQueue.
 * get, post and put go through doRequest, which resolves the URL, moves GET and DELETE parameters
 * into the query string and queues a HeaderJsonRequest whose listeners adapt the results to
 * ApiCallback. upload queues a multipart POST whose string reply is converted to JSON. download
 * saves a file and reports to DownloadCallback. Every request gets its own policy with no retries
 * and a 30-second timeout.
 */
package com.norrera.net.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norrera.MainApplication;
import com.norrera.common.module.StorageModule;
import com.norrera.util.DeviceInfo;
import com.norrera.util.Logger;
import com.norrera.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * request通用请求管理
 */
@NBSInstrumented
public class RequestManager {

  Logger logger = Logger.getLogger(RequestManager.class.getCanonicalName());

  private static RequestManager instance;

  /**
   * Set by getInstance. ensureQueue creates a queue only if this is still null, so all requests
   * share one queue.
   */
  private RequestQueue requestQueue;

  private RequestQueue ensureQueue() {
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(MainApplication.getInstance());
    }
    return requestQueue;
  }

  public Object put(String url, JSONObject params, ApiCallback callback) {
    return doRequest(Request.Method.PUT, url, params, callback);
  }

  /**
   * Creates the singleton and its queue on the first call, using the application context from
   * MainApplication. Later calls return the same instance.
   */
  public static RequestManager getInstance() {
    if (instance == null) {
      instance = new RequestManager();
      instance.requestQueue = Volley.newRequestQueue(MainApplication.getInstance());
    }
    return instance;
  }

  /**
   * 请求重试策略
   */
  private RetryPolicy createRetryPolicy() {
    return new RetryPolicy();
  }

  /**
   * Holds per-request state, so createRetryPolicy must return a new instance for each request.
   * With maxRetries 0, the first retry(error) call raises retryCount to 1 and rethrows.
   */
  private class RetryPolicy implements com.android.volley.RetryPolicy {

    private int retryCount = 0;
    /**
     * Zero means a request is sent once, and its first failure goes straight to the error
     * listener.
     */
    private int maxRetries = 0;

    @Override
    public int getCurrentTimeout() {
      // The timeout is fixed at 30 seconds per attempt and is never increased.
      return 30 * 1000;
    }

    @Override
    public int getCurrentRetryCount() {
      return retryCount;
    }

    @Override
    public void retry(com.android.volley.VolleyError error) throws com.android.volley.VolleyError {
      retryCount++;
      if (retryCount > maxRetries) {
        throw error;
      }
    }
  }


  public Object post(String url, JSONObject params, ApiCallback callback) {
    return doRequest(Request.Method.POST, url, params, callback);
  }

  /**
   * 获取公用的请求头
   */
  final Map<String, String> getHeaders() {
    // Builds a fresh map on every call, so device, network and login values are read again for
    // each JSON and multipart request that asks for headers.
    Map<String, String> headers = new HashMap<>();
    final Context context = MainApplication.getInstance();
    headers.put("Accept", "application/json");
    headers.put("Accept-Language", "zh-Hans-CN");
    headers.put("Control", "no-cache");
    headers.put("imei", DeviceInfo.getDeviceId2(context));
    headers.put("os", "android");
    headers.put("requestFrom", "android");
    headers.put("osv", Build.VERSION.RELEASE);
    headers.put("model", Build.MODEL);
    headers.put("wh", DeviceInfo.getScreenResolution(context));
    headers.put("mt", NetworkInfo.getNetworkType(context));
    headers.put("apn", NetworkInfo.getApn(context));
    headers.put("operator", DeviceInfo.getSimOperator(context));
    headers.put("channelNo", "1");
    headers.put("productNo", "1");
    headers.put("ver", DeviceInfo.getAppVersion(context));
    headers.put("versionNo", DeviceInfo.getAppVersion(context));
    // loginUserInfo is a stored JSON string. When it is present, its userId and sessionId become
    // headers.
    SharedPreferences sp = context.getSharedPreferences(StorageModule.preferenceKey, Context.MODE_PRIVATE);
    String loginUserInfo = sp.getString("loginUserInfo", null);
    //已登录时附带 userId 与 sessionId
    if (!TextUtils.isEmpty(loginUserInfo)) {
      // If the JSON is malformed or either key is missing, getString throws before any put. The
      // request then goes out with neither user header.
      try {
        JSONObject sessionInfo = NBSJSONObjectInstrumentation.init(loginUserInfo);
        String userId = sessionInfo.getString("userId");
        String sessionId = sessionInfo.getString("sessionId");
        // The literal text "null" is treated as absent, because getString can return it for a JSON
        // null value.
        if (!TextUtils.isEmpty(userId) && !userId.equals("null")) {
          headers.put("userId", userId);
        }

        if (!TextUtils.isEmpty(sessionId) && !sessionId.equals("null")) {
          headers.put("sessionId", sessionId);
        }
      } catch (Exception ex) {

      }
    }
    // The logged copy leaves out sessionId so it does not reach the log, while the returned map
    // keeps it.
    Map<String, String> loggedHeaders = new HashMap<>(headers);
    loggedHeaders.remove("sessionId");
    Log.w("REQUEST headers >> ", "headers==" + loggedHeaders);
    return headers;
  }


  public Object get(String url, JSONObject params, ApiCallback callback) {
    return doRequest(Request.Method.GET, url, params, callback);
  }


  /**
   * api call
   *
   * @param params:      param json object
   * @param apiCallback: request callback
   */
  private Object doRequest(int method, String url, JSONObject params, ApiCallback apiCallback) {
    // appendParams adds query parameters only for GET and DELETE. For other methods it returns the
    // resolved URL unchanged.
    String fullRequestUrl = appendParams(method, UrlUtils.resolveUrl(url), params);
    JSONObject paramObj = params;
    //get 与 delete 的参数已拼在 url 上，不再放入请求体
    if (method == Request.Method.GET || method == Request.Method.DELETE) {
      paramObj = null;
    }

    com.android.volley.Request<JSONObject> request = new HeaderJsonRequest(this, method, fullRequestUrl, paramObj,
        new JsonSuccessListener(this, apiCallback),
        new JsonErrorListener(this, apiCallback));

    request.setRetryPolicy(createRetryPolicy());
    ensureQueue().add(request);

    // The tag is the request's hashCode. Callers pass the returned value to cancel, which cancels
    // every queued request whose tag is equal.
    request.setTag(request.hashCode());

    return request.getTag();
  }

  public void upload(String url, Map<String, String> params, List<String> localFile, RequestManager.ApiCallback apiCallback, com.android.volley.request.ProgressListener uploadProgressCallback) {

    String fullUrl = UrlUtils.resolveUrl(url);
    // The multipart reply arrives as a String, and StringToJsonListener converts it to JSON for
    // the ApiCallback.
    MultipartRequest request = new MultipartRequest(
        this,
        Request.Method.POST,
        fullUrl,
        new StringToJsonListener(this, apiCallback),
        new UrlErrorListener(this, apiCallback, fullUrl));

    if (params != null) {
      for (String key : params.keySet()) {
        request.addMultipartParam(key, params.get(key));
      }
    }

    // Example: a single file is sent under the field name "file", while three files go as "file0",
    // "file1" and "file2". An empty list takes the loop path and adds no file.
    if (localFile.size() == 1) {
      request.addFile("file", localFile.get(0));
    } else {
      for (int i = 0; i < localFile.size(); i++) {
        request.addFile("file" + i, localFile.get(i));
      }
    }

    request.setRetryPolicy(createRetryPolicy());

    request.setOnProgressListener(uploadProgressCallback);
    ensureQueue().add(request);
  }

  /**
   * onSuccess gets the response string that the download request delivers. onFailure carries no
   * error details.
   */
  public interface DownloadCallback {
    void onSuccess(String response);

    void onFailure();
  }

  /**
   * The listeners in this package always pass onError a non-null NetworkResponse. Status 1000
   * marks a failure with no server reply or an upload reply that is not a JSON object.
   */
  public interface ApiCallback {
    void onSuccess(JSONObject response);

    void onError(com.android.volley.NetworkResponse errorResponse);
  }

  /**
   * Resolves the URL and queues a download to filePath, reporting through DownloadSuccessListener
   * and DownloadErrorListener.
   */
  public Object download(String url, String filePath,
                         final DownloadCallback callback,
                         com.android.volley.request.ProgressListener uploadProgressCallback) {

    url = UrlUtils.resolveUrl(url);

    com.android.volley.request.DownloadRequest request = new com.android.volley.request.DownloadRequest(
        url,
        filePath,
        new DownloadSuccessListener(this, callback), new DownloadErrorListener(this, callback));

    request.setRetryPolicy(createRetryPolicy());
    request.setOnProgressListener(uploadProgressCallback);
    ensureQueue().add(request);

    return request.getTag();
  }

  /**
   * 只有在get和delete的时候才有用
   */
  private String appendParams(int method, String url, JSONObject queryParams) {
    String fullRequestUrl = url;
    if (method == Request.Method.GET || method == Request.Method.DELETE) {
      if (queryParams != null) {
        // Each value that is not empty and not the text "null" is URL-encoded as UTF-8 and
        // appended. A failure on one key is printed, and the loop moves on. Example: {"q":"a
        // b","p":""} adds q with value a+b and drops p.
        Iterator<?> keys = queryParams.keys();
        while (keys.hasNext()) {
          try {
            String key = keys.next().toString();
            String val = queryParams.optString(key);
            if (!TextUtils.isEmpty(val) && !val.equals("null")) {
              fullRequestUrl = UrlUtils.appendParam(fullRequestUrl, key, URLEncoder.encode(val,"utf-8"));
            }

          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    }
    return fullRequestUrl;
  }

  /**
   * 取消请求
   */
  public void cancel(Object tag) {
    // Uses the queue created by getInstance. Tags come from the value that doRequest returns.
    requestQueue.cancelAll(tag);
  }
}
