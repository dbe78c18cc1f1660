/*
 * Bridges HTTP work and image saving to JavaScript as "NetworkModule". Get, post, put, icon upload
 * and file upload each wrap their arguments and callbacks in a task posted to the React UI queue
 * thread. getErrMsg turns a failed response into a JSON message. downloadImage reuses or downloads
 * a file in the app's external cache dir, then saveBitmap writes it as a JPEG into DCIM and the
 * media store.
 */
package com.norrera.common.module;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norrera.MainApplication;
import com.norrera.net.request.RequestManager;
import com.norrera.common.module.info.ModuleInfo;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import lib.http.core.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;

@NBSInstrumented
public class NetworkModule extends ReactContextBaseJavaModule {
   private static final String REACT_CLASS = "NetworkModule";
   private ReactContext reactContext;
   /**
    * Decimal hashCode of the last requested URL, used as the cache file name; it can be negative,
    * for example "-1208".
    */
   private String downloadImageKey = "";
   /**
    * Tag returned by RequestManager.download, used to cancel that download before the next one
    * starts.
    */
   private String downloadImageTag = "";
   private Callback downloadImageCallBack;
   private MediaScannerConnection mMediaonnection = null;

   public NetworkModule(ReactApplicationContext reactContext) {
      super(reactContext);
      this.reactContext = reactContext;
   }

   @Override
   public String getName() {
      return "NetworkModule";
   }

   @ReactMethod
   public void getService(String url, String params, Callback successCallback, Callback failureCallback) {
      // Nothing is sent on the bridge thread; the task runs later on the UI queue thread with url,
      // params and both callbacks.
      this.reactContext.runOnUiQueueThread(new GetRequestTask(this, params, url, successCallback, failureCallback));
   }

   @ReactMethod
   public void postService(String url, String params, Callback successCallback, Callback failureCallback) {
      this.reactContext.runOnUiQueueThread(new PostRequestTask(this, params, url, successCallback, failureCallback));
   }

   @ReactMethod
   public void putService(String url, String params, Callback successCallback, Callback failureCallback) {
      this.reactContext.runOnUiQueueThread(new PutRequestTask(this, params, url, successCallback, failureCallback));
   }

   @ReactMethod
   public void changeUserIcon(String url, String params, Callback successCallback, Callback failureCallback) {
      this.reactContext.runOnUiQueueThread(new IconUploadTask(this, params, url, successCallback, failureCallback));
   }

   @ReactMethod
   public void downloadImage(String imageUrl, Callback callback) {
      // Both storage permissions are requested together, but only the write permission decides
      // whether to go on.
      String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
      // When the permission is missing, nothing is downloaded in this call; JS has to call again
      // after the user grants it.
      if (ContextCompat.checkSelfPermission(this.getCurrentActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
         // When Android asks for a rationale, a toast is shown and the app details settings page
         // opens instead of asking again; otherwise both are requested with request code 1.
         if (ActivityCompat.shouldShowRequestPermissionRationale(this.getCurrentActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Toast.makeText(this.getCurrentActivity(), "请授权！", Toast.LENGTH_LONG).show();
            Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            settingsIntent.setData(Uri.fromParts("package", this.getCurrentActivity().getPackageName(), null));
            this.getCurrentActivity().startActivity(settingsIntent);
         } else {
            ActivityCompat.requestPermissions(this.getCurrentActivity(), permissions, 1);
         }
      } else {
         if (this.downloadImageTag != null) {
            RequestManager.getInstance().cancel(this.downloadImageTag);
         }

         // The key depends only on the URL, so a later call for the same URL finds the file an
         // earlier download wrote.
         this.downloadImageKey = "" + imageUrl.hashCode();
         this.downloadImageCallBack = callback;
         File cacheDir = MainApplication.getInstance().getExternalCacheDir();
         File cachedFile = new File(cacheDir, this.downloadImageKey);
         if (cachedFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves each side, so a 2000 by 1000 image decodes as 1000 by 500, a
            // quarter of the pixels.
            options.inSampleSize = 2;
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(cachedFile.getPath(), options);
            this.saveBitmap(bitmap, callback);
         } else {
            // The listener receives the callback directly, and the returned tag is kept for the
            // next cancel.
            this.downloadImageTag = (String)RequestManager.getInstance().download(imageUrl, cachedFile.getAbsolutePath(), new BitmapLoadListener(this, callback), new UploadProgressListener(this));
         }
      }

   }

   /**
    * Tries a ModuleInfo body first, then a list body, then a fixed default text; status -1 then
    * overrides any of these with its own fixed text.
    */
   final String getErrMsg(HttpResponse response) {
      Gson gson = new Gson();

      ModuleInfo info = null;
      try {
         // Parse errors are swallowed so the next format is tried; the body bytes are decoded with
         // the platform default charset.
         info = NBSGsonInstrumentation.fromJson(gson, new String(response.data), ModuleInfo.class);
      } catch (Exception e) {
      }

      // The body may instead hold a list of messages; the first one is used
      if (info == null) {
         try {
            ModuleInfo.ModuleList list = NBSGsonInstrumentation.fromJson(gson, new String(response.data), ModuleInfo.ModuleList.class);
            // An empty items list throws here and falls through to the default text.
            String message = list.items.get(0);
            info = new ModuleInfo();
            info.name = message;
         } catch (Exception e) {
         }
      }

      if (info == null) {
         info = new ModuleInfo();
         info.name = "请求数据失败";
      }

      if (response.statusCode == -1) {
         info = new ModuleInfo();
         info.name = "没有网络连接";
      }

      return NBSGsonInstrumentation.toJson(gson, info);
   }

   @ReactMethod
   public void upload(String url, String filePath, Callback successCallback, Callback failureCallback) {
      this.reactContext.runOnUiQueueThread(new UploadTask(this, filePath, url, successCallback, failureCallback));
   }

   /**
    * The file name is the current time in milliseconds plus ".jpg". It is written into DCIM/Camera
    * when that folder exists, else straight into DCIM.
    */
   public void saveBitmap(Bitmap bitmap, Callback callback) {
      String fileName = System.currentTimeMillis() + ".jpg";
      String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
      if ((new File(path)).exists()) {
         path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
      } else {
         path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
      }

      File file = new File(path);
      // A file with the same name is removed first, so the new image replaces it.
      if (file.exists()) {
         file.delete();
      }

      FileOutputStream stream;
      try {
         stream = new FileOutputStream(file);
         // Quality is 90 on the 0 to 100 JPEG scale. "success" is reported only after a successful
         // compress, "failed" otherwise.
         if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
            stream.flush();
            stream.close();
            // The image is registered with MediaStore only after the stream is flushed and closed.
            MediaStore.Images.Media.insertImage(this.getCurrentActivity().getContentResolver(), file.getAbsolutePath(), path, null);
            callback.invoke("success");
         } else {
            stream.close();
            callback.invoke("failed");
         }
      } catch (Exception e) {
         Log.e("haha", e.getMessage());
         e.printStackTrace();
         // Any exception, including failure to open the file, reports "failed".
         callback.invoke("failed");
      }

      // The media scan broadcast for the path is sent whatever the outcome above.
      this.getCurrentActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
   }
}
