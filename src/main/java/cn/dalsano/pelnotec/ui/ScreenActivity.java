/*
 * Runs one screen-sharing session for a meeting. init reads the BMMeetingConfig from the launching
 * intent, hands it to ScreenPresenter and may ask for a prompt. The presenter answers through the
 * ScreenContract.View callbacks onMessage, updateUIState, prompt and disconnected; three of them
 * post to a main-thread Handler. A join-success message leads to the RECORD_AUDIO permission and
 * then the system screen-capture consent, whose result in onActivityResult starts sharing and
 * checks overlay permission and battery-optimization exemption. Terminal messages show a dialog
 * that finishes the activity, and onDestroy clears the handler and destroys the presenter so later
 * posts are dropped.
 */
package cn.dalsano.pelnotec.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.EnhanceSDK;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.sdk.bean.PromptInfo;
import cn.dalsano.pelnotec.ui.contract.ScreenContract;
import cn.dalsano.pelnotec.ui.presenter.ScreenPresenter;
import cn.dalsano.pelnotec.ui.widget.dialog.ExitDialog;
import cn.dalsano.pelnotec.ui.widget.dialog.Tips2Dialog;
import cn.dalsano.pelnotec.ui.widget.dialog.TipsDialog;
import cn.dalsano.pelnotec.ui.widget.floatwindow.FloatWindowPermissionChecker;
import cn.dalsano.pelnotec.ui.widget.popupwindow.MeetingPopupWindow;
import cn.dalsano.pelnotec.util.SPUtil;
import cn.dalsano.pelnotec.util.ToastUtils;
import cn.dalsano.pelnotec.util.log.LogCat;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class ScreenActivity extends BaseActivity implements ScreenContract.View {

    public NBSTraceUnit _nbs_trace;
    private ImageView mIvShareExit;
    private ImageView mIvShareMic;
    private TextView mTvShareMicTitle;
    private ScreenContract.Presenter mPresenter;
    /**
     * onMessage, updateUIState and disconnected post their work through this handler and return
     * early when it is null, which is the case after onDestroy.
     */
    private Handler mMainHandler;
    private final int RC_MIC = 30001;
    private View clView;

    BMMeetingConfig bMMeetingConfig = null;

    /**
     * Holds the last mic state applied by updateUIState. The mic button sends the opposite of this
     * value to the presenter and does not change it itself.
     */
    private boolean mAudioEnable = true; //麦克风是否开启

    /**
     * Loaded in init from preferences under the user id plus a suffix; for example, user "42"
     * reads "42isClose" and "42isInMeeting". Both are null until init assigns them, and init and
     * prompt unbox them.
     */
    private Boolean isClose;

    private Boolean isInMeeting;


    @Override
    protected int getLayout() {
        return R.layout.activity_meeting_screem;
    }

    @Override
    protected void init() {
        mPresenter = new ScreenPresenter(this,this);
        mMainHandler = new Handler(Looper.getMainLooper());
        mIvShareExit = findViewById(R.id.iv_share_exit);
        mIvShareMic = findViewById(R.id.iv_share_mic);
        mTvShareMicTitle = findViewById(R.id.tv_share_mic_title);
        clView = findViewById( R.id.cl_view );

        // A missing or wrong-typed "meetingConfig" extra is only printed, and init carries on.
        // When the extra is present, the mic icon starts from the config's audio flag.
        try {
            bMMeetingConfig = (BMMeetingConfig)getIntent().getSerializableExtra("meetingConfig");
            updateUIState(BMConstants.TypeControllerUI.TypeControllerUIMic,bMMeetingConfig.isAudioEnable() ? BMConstants.UIEnableState.TRUE : BMConstants.UIEnableState.FALSE);
        } catch ( Exception e) {
            e.printStackTrace();
        }

        mPresenter.init(bMMeetingConfig);

        initListener();

        LogCat.debug("开始请求");
        // The prompt request goes out only when both flags are false, and both default to false
        // when nothing is stored.
        isClose = SPUtil.getBoolean(this, bMMeetingConfig.getUserId() + "isClose", false);
        isInMeeting = SPUtil.getBoolean(this, bMMeetingConfig.getUserId() + "isInMeeting", false);
        if (!isClose && !isInMeeting) {
            mPresenter.prompt(bMMeetingConfig);
        }

    }

    private void initListener() {
        // The exit icon, like Back, opens a confirmation dialog and does not finish at once.
        mIvShareExit.setOnClickListener(v -> {
            exit();
        });

        // The tap only asks the presenter for the new state; mAudioEnable and the icon change only
        // when updateUIState is called.
        mIvShareMic.setOnClickListener(v -> {
            BMConstants.UIEnableState state = !mAudioEnable ? BMConstants.UIEnableState.TRUE : BMConstants.UIEnableState.FALSE;
            mPresenter.switchUIState(BMConstants.TypeControllerUI.TypeControllerUIMic,state);
        });
    }

    /**
     * 是否已加入白名单
     * @return false : 未在白名单内  true : 已在白名单内或者是6.0以下
     */
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A null PowerManager leaves the result false, so onActivityResult will open the
            // exemption request.
            if (powerManager != null) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            }
        } else { //6.0以下默认返回true
            isIgnoring = true;
        }
        return isIgnoring;
    }


    /**
     * EasyPermissions calls this after the RC_MIC request is granted. It checks the permission
     * again, so capture consent is asked for only with microphone access.
     */
    @AfterPermissionGranted(RC_MIC)
    private void methodRequiresTwoPermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            startScreen();
        }
    }

    private void startScreen() {
        // This only builds the consent intent. Capture starts in onActivityResult after the user
        // answers.
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = mediaProjectionManager.createScreenCaptureIntent();
        // The request code is matched in onActivityResult.
        startActivityForResult(intent, BMConstants.REQUEST_CODE_SCREEN_PRIMISSION, new Bundle());
    }

    private void exit() {
        // Only the TypeControllerUILeaveRoom choice finishes the activity; any other choice from
        // the dialog leaves the session open.
        ExitDialog dialog = new ExitDialog( this, BCConstant.BCUserPermission.Other );
        dialog.setOnExitListener( typeControllerUI -> {
            if (typeControllerUI == BMConstants.TypeControllerUI.TypeControllerUILeaveRoom) {
                finish();
            }
        } );
        dialog.show();
    }

    /**
     * Maps each code in onMessage's dialog branch to its message text; any other code gives an
     * empty string.
     */
    private String getContentText(BMConstants.MessageCode code){
        switch (code) {
            case MC_ROOM_CLOSE:
                return getResources().getString(R.string.string_meeting_close);
            case MC_LOCAL_EVICT:
                return getResources().getString(R.string.string_meeting_evict_local);

            case MC_ERROR_ERROR_PASSWORD:
                return getResources().getString(R.string.string_meeting_error_password);
            case MC_ERROR_MEETING_NT_STARTED :
                return getResources().getString(R.string.string_meeting_error_not_start);
            case MC_ERROR_NUMBER_LIMIT :
                return getResources().getString(R.string.string_meeting_error_number_limit);
            case MC_ERROR_REMOVE_MEETING :
                return getResources().getString(R.string.string_meeting_error_remove);
            case MC_ERROR_MEETING_LOCK :
                return getResources().getString(R.string.string_meeting_error_lock);
            case MC_ERROR_WAITFOR_MASTER:
                return getResources().getString(R.string.string_meeting_error_not_started);
            case MC_USER_REJOINED:
                return getResources().getString(R.string.string_meeting_error_user_rejoined);
            case MC_ERROR_ENHANCE:
                // The MC_ERROR_ENHANCE text depends on EnhanceSDK's state: when enhance is
                // initialised it shows the lz-to-ordinary message, otherwise the ordinary-to-lz
                // one.
                boolean isSuperResultion = EnhanceSDK.getInstance().isInitEnhance();
                if (isSuperResultion) {
                    return getResources().getString(R.string.string_meeting_join_lz_to_ordinary);
                } else {
                    return getResources().getString(R.string.string_meeting_join_ordinary_to_lz);
                }
            default :
                return "";
        }
    }

    @Override
    public void onMessage(BMConstants.MessageCode messageCode, String content) {
        // All handling runs on the main looper because it touches views and dialogs. Once
        // onDestroy has nulled the handler, messages are dropped.
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(() -> {

            switch (messageCode) {

                case MC_SCREEN_ROOM_JOIN_SUCCESS:
                    // With RECORD_AUDIO already granted, consent is requested at once. Otherwise
                    // EasyPermissions shows the rationale, and on grant it calls
                    // methodRequiresTwoPermission, which checks again and calls startScreen.
                    if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                        startScreen();
                    } else {
                        String[] perms = {Manifest.permission.RECORD_AUDIO};
                        EasyPermissions.requestPermissions(
                                new PermissionRequest.Builder(this, RC_MIC, perms)
                                        .setRationale(R.string.string_meeting_av_premission)
                                        .build());
                    }
                    break;
                case MC_NET_ERROR:
                    // A network error shows a toast and closes the activity with no dialog.
                    ToastUtils.showMessage(this, ToastUtils.TYPE_CENTER,getResources().getString(R.string.string_error_net));
                    finish();
                    break;
                case MC_ROOM_CLOSE:
                case MC_LOCAL_EVICT:

                case MC_ERROR_ERROR_PASSWORD:
                case MC_ERROR_MEETING_NT_STARTED:
                case MC_ERROR_NUMBER_LIMIT:
                case MC_ERROR_REMOVE_MEETING:
                case MC_ERROR_MEETING_LOCK:
                case MC_ERROR_WAITFOR_MASTER:
                case MC_USER_REJOINED:
                case MC_ERROR_ENHANCE:
                    // The terminal codes share one dialog, built non-cancelable, whose OK button
                    // finishes the activity.
                    String contentText = getContentText(messageCode);
                    TipsDialog dialog = new TipsDialog(this);
                    dialog.setCancelable( false )
                            .setTitleVisibility(View.GONE)
                            .setOkText(getResources().getString(R.string.string_gotit)).setContentText( contentText )
                            .setOnTipsOkListener(() -> finish( ));
                    dialog.show( true, 3 );
                    break;
                default :
                    break;
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BMConstants.REQUEST_CODE_SCREEN_PRIMISSION:
                // Only the data intent is checked, not resultCode. With no intent there is nothing
                // to start capture from, so the activity closes; otherwise the intent goes to the
                // presenter to start sharing.
                if (data == null) {
                    finish();
                    return;
                }
                mPresenter.switchScreenShare(true, data);

                //浮窗权限
                if (!FloatWindowPermissionChecker.checkFloatWindowPermission(getApplicationContext())) {
                    // Sharing has already started by this point. Confirm opens the overlay
                    // permission page, and cancel does nothing.
                    Tips2Dialog dialog = new Tips2Dialog(this);
                    dialog.setTitleVisibility(View.GONE).setContent(R.string.string_meeting_float_window)
                            .setOnResultListener(new Tips2Dialog.OnResultListener() {
                                        @Override
                                        public void onConfirm() {
                                            FloatWindowPermissionChecker.tryJumpToPermissonPage(ScreenActivity.this);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }
                            );
                    dialog.show();
                }

                //电源白名单
                boolean isPowerWhiteList = isIgnoringBatteryOptimizations();
                // Below Android 6.0 the check returns true, so this intent is built only on
                // versions that have the action. The target URI is "package:" plus this app's
                // package name, and a failure to start it is only printed.
                if (!isPowerWhiteList) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit dialog instead of the default finish.
        exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is cleared and nulled first, so callbacks that arrive while or after the
        // presenter is destroyed return early.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages( null );
            mMainHandler = null;
        }
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    @Override
    public void updateUIState(BMConstants.TypeControllerUI type, BMConstants.UIEnableState state) {
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(() -> {
            // Only the mic type is handled, and other types are ignored. The state is stored
            // before the icon and label change, so the next tap sends the opposite.
            if (type == BMConstants.TypeControllerUI.TypeControllerUIMic) {
                mAudioEnable = state == BMConstants.UIEnableState.TRUE;

                if (mAudioEnable) {
                    mIvShareMic.setImageResource(R.mipmap.iv_meeting_share_mic_open);
                    mTvShareMicTitle.setText(R.string.string_meeting_share_mic_open);

                } else {
                    mIvShareMic.setImageResource(R.mipmap.iv_meeting_share_mic_close);
                    mTvShareMicTitle.setText(R.string.string_meeting_share_mic_close);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions so it can call the RC_MIC-annotated method on
        // grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void prompt(PromptInfo promptInfo) {
        LogCat.debug("请求成功" + promptInfo.toString());
        PromptInfo.Data data = promptInfo.getData();
        // When is_guard is "1", the tip is cached for this user only when is_join is "0". The
        // popup then shows whatever tip is cached, so an earlier tip can still appear when is_join
        // is "1". Any other is_guard skips both steps.
        if (TextUtils.equals(data.getIs_guard(), "1")) {
            // is_join 是否加入（0：否，1：是）
            if (TextUtils.equals(data.getIs_join(), "0")) {
                // 缓存提示内容
                SPUtil.putString(ScreenActivity.this, bMMeetingConfig.getUserId() + "warningMessage", promptInfo.getData().getTip());
            }
            //是否点击过关闭按钮 是否在入会中
            if (!isClose && !isInMeeting) {
                // The empty default means no tip was ever cached for this user, so no popup
                // appears. The popup is anchored on clView.
                String warningMessage = SPUtil.getString(ScreenActivity.this, bMMeetingConfig.getUserId() + "warningMessage", "");
                if (!TextUtils.isEmpty(warningMessage)) {
                    MeetingPopupWindow.popupWindow(ScreenActivity.this, warningMessage, bMMeetingConfig, clView);
                }
            }
        }
    }

    @Override
    public void disconnected() {
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(() -> {
            // This skips the call when the activity is already finishing, for example after an
            // error dialog's OK.
            if (isFinishing()) {
                return;
            }
            finish();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This and the lifecycle overrides below wrap each superclass call with
        // performance-tracing calls before and after it.
        NBSTraceEngine.startTracing(ScreenActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded, and the superclass result is returned unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ScreenActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ScreenActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ScreenActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ScreenActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ScreenActivity.class.getName());
        super.onStop();
    }
}
