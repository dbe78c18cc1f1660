/*
 * Sets up an SRTP enhancement for the Vloud WebRTC client and publishes whether it is active. On
 * the first successful init it sets client globals and makes sure a key file exists under external
 * storage, copying it from the app assets if missing. It then initializes the enhancement, loads
 * that key and registers a callback. The callback's verdict becomes the boolean that callers read
 * through getEnhanceState or watch through getEnhamceObservable.
 */
package cn.dalsano.pelnotec;

import android.content.Context;
import android.os.Environment;

import cn.dalsano.pelnotec.util.FileUtils;
import cn.dalsano.pelnotec.util.LPKVOSubject;
import cn.dalsano.pelnotec.util.log.LogCat;

import io.reactivex.Flowable;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.dalsano.webrtc.sdk.VloudClient;
import org.dalsano.webrtc.sdk.util.VloudEnhanceSrtp;

public class EnhanceSDK {

    /**
     * Created by the first getInstance call and returned on every later call.
     */
    private static EnhanceSDK mInstance;

    /**
     * Starts false and turns true only when the registration callback reports kQsapNoError;
     * clearEnhanceSubjectState or a callback error set it back to false.
     */
    private LPKVOSubject<Boolean> mEnhanceSrtpSubject = new LPKVOSubject<>(false);

    /**
     * Joined directly to the external storage root and to fileName, giving a path such as
     * <root>/meeting/SoftKey202101, so both slashes are needed.
     */
    private String filePath = "/meeting/";
    private String fileName = "SoftKey202101";

    public static EnhanceSDK getInstance() {
        if (mInstance == null) {
            mInstance = new EnhanceSDK();
        }
        return mInstance;
    }

    private EnhanceSDK(){
    }

    public void clearEnhanceSubjectState() {
        mEnhanceSrtpSubject.setParameter(false);
    }

    public Flowable<Boolean> getEnhamceObservable(){
        return mEnhanceSrtpSubject.newObservableOfParameterChanged();
    }

    public boolean getEnhanceState() {
        return mEnhanceSrtpSubject.getParameter();
    }

    /**
     * Writes the bundled asset SoftKey2021Client01.dk to dir + fileName, so dir must already end
     * with a separator; any exception is printed and turns into false.
     */
    private boolean copyAssttDataToSD(Context context, String dir, String fileName) {
        try {
            FileUtils.createDirDirectory(dir);
            FileOutputStream fileOutputStream = new java.io.FileOutputStream(dir + fileName);
            InputStream inputStream =  context.getAssets().open("SoftKey2021Client01.dk");
            byte[] buffer = new byte[1024];
            int len = inputStream.read(buffer);
            // read returns -1 at end of stream, which ends the loop; a 0 would also end it.
            while(len > 0){
                fileOutputStream.write(buffer,0,len);
                len = inputStream.read(buffer);
            }
            fileOutputStream.flush();
            inputStream.close();
            fileOutputStream.close();
            return true;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A true result means initializeEnhance succeeded, not that the enhancement is active; that
     * answer comes later through the registration callback and the subject.
     */
    public boolean initEnhance(Context context) {
        // Returns early when already initialized, so repeated calls don't rerun setup or register
        // a second callback.
        if (isInitEnhance()) {
            return true;
        }
        VloudClient.addVideoDecoderLimitInfo("H264", 4);
        VloudClient.initGlobals(context);
        String file = Environment.getExternalStorageDirectory(). getPath() + this.filePath;
        LogCat.debug("EnhanceSDK : initEnhance : " +file);

        // An existing key file is reused as is; the asset is copied only when the file is missing.
        if (!FileUtils.isFileExists(file + fileName)) {
            if (!copyAssttDataToSD(context, file, fileName)) {
                LogCat.error("EnhanceSDK : initEnhance copy assets error");
                return false;
            }
        }
        boolean ret = VloudEnhanceSrtp.initializeEnhance();
        new VloudEnhanceSrtp.QsapError();
        if (ret) {
            // Loaded only after initializeEnhance has succeeded, and before the callback is
            // registered.
            VloudEnhanceSrtp.LoadSoftKey(file + fileName, "0123456789ABCDEF", "00000000");
            VloudEnhanceSrtp.registerEnhance(errorT -> {
                LogCat.debug("EnhanceSDK : initEnhance :  registerEnhance : " + errorT.errorType + " : " + errorT.errorValue);
                if (errorT.errorType != VloudEnhanceSrtp.ErrorType.kQsapNoError) {
                    // Tears the enhancement down before publishing false, so a later initEnhance
                    // call starts over from scratch.
                    unInitEnhance();
                    mEnhanceSrtpSubject.setParameter(false);
                } else {
                    mEnhanceSrtpSubject.setParameter(true);
                }
            });
            return true;
        } else {
            LogCat.error("EnhanceSDK : initEnhance : VloudEnhanceSrtp.initializeEnhance() error");
            return false;
        }
    }

    public boolean isInitEnhance() {
        boolean isInit = VloudEnhanceSrtp.isInitializeEnhanced();
        LogCat.debug("EnhanceSDK : isInitEnhance : " + isInit);
        return isInit;
    }

    /**
     * Does nothing when not initialized; it leaves the subject's value unchanged.
     */
    public void unInitEnhance() {
        LogCat.debug("EnhanceSDK : unInitEnhance : ");
        if (isInitEnhance()) {
            VloudEnhanceSrtp.unRegisterEnhance();
            VloudEnhanceSrtp.unInitializeEnhance();
        }
    }
}
