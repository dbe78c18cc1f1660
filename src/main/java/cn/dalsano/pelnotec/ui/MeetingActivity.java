/*
 * Runs the meeting screen. It is built from three containers: a video list, a controller bar, and
 * an extend panel that first shows a loading view and later a user list or chat. The activity is
 * the view side of a presenter, which is created in onCreate and linked to the presenters of the
 * video and controller fragments. The presenter calls back into methods such as showMessage,
 * applyAVPermission and switchScreenOrientation, and most of these post their work to a
 * main-thread Handler. A map keyed by fragment type records which panels are open and decides what
 * the back key closes first. A broadcast receiver and application-wide lifecycle callbacks are set
 * up at creation and torn down in onDestroy. Together they turn orientation broadcasts into
 * presenter calls, and switch local video and the floating window as the activity leaves or
 * returns to the foreground.
 */
package cn.dalsano.pelnotec.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import cn.dalsano.pelnotec.BMMeetingStateListener;
import cn.dalsano.pelnotec.BMMeetingUISDK;
import cn.dalsano.pelnotec.EnhanceSDK;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.sdk.BoomCoreAPI;
import cn.dalsano.pelnotec.ui.base.BaseFragment;
import cn.dalsano.pelnotec.ui.contract.MeetingContract;
import cn.dalsano.pelnotec.ui.fragment.ChatFragment;
import cn.dalsano.pelnotec.ui.fragment.ControllerFragment;
import cn.dalsano.pelnotec.ui.fragment.LoadingFragment;
import cn.dalsano.pelnotec.ui.fragment.SettingFragment;
import cn.dalsano.pelnotec.ui.fragment.UserListFragment;
import cn.dalsano.pelnotec.ui.fragment.VideoListFragment;
import cn.dalsano.pelnotec.ui.presenter.MeetingPresenter;
import cn.dalsano.pelnotec.ui.widget.dialog.ChangeStringDialog;
import cn.dalsano.pelnotec.ui.widget.dialog.ExitDialog;
import cn.dalsano.pelnotec.ui.widget.dialog.Tips2Dialog;
import cn.dalsano.pelnotec.ui.widget.dialog.TipsDialog;
import cn.dalsano.pelnotec.ui.widget.floatwindow.FloatWindowManager;
import cn.dalsano.pelnotec.ui.widget.floatwindow.FloatWindowPermissionChecker;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.StatusBarUtil;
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

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Marks the class for the tracing library whose start and end calls wrap several lifecycle methods
 * below. Those calls stand apart from the meeting logic.
 */
@NBSInstrumented
public class MeetingActivity extends AppCompatActivity implements MeetingContract.View {
    /**
     * Trace unit field belonging to that instrumentation. Nothing in this class reads or writes
     * it.
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * Log tag used by the permission outcome messages in applyAVPermission and
     * methodRequiresTwoPermission.
     */
    private final String TAG = "BM-" + MeetingActivity.class.getSimpleName();
    /**
     * Created in onCreate before any fragment, because initView and the user list, chat and
     * setting fragments depend on it. Some paths still null-check it before use.
     */
    MeetingContract.Presenter mPresenter;
    /**
     * Main-looper handler used to post view work from presenter callbacks. onDestroy clears and
     * nulls it, so every callback that tests it for null does nothing after destruction.
     */
    private Handler mMainhandler;
    /**
     * The extend panel container. switchScreenOrientation resizes it between full screen and a
     * right-aligned side panel.
     */
    private FrameLayout mFlMeetingExtend;
    private final int RC_CAMERA_AND_MIC = 20001;

    /**
     * Obtained when the activity object is constructed. addFragment uses it, while removeFragment
     * asks getSupportFragmentManager again.
     */
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    /**
     * One entry per open fragment type. Whether a key is present is what isRemoveExtend and
     * onBackPressed test. Adding a type that is already present replaces its entry with the new
     * instance.
     */
    private LinkedHashMap<MeetingContract.FragmentType, Fragment> mFragmentMap = new LinkedHashMap<>();
    /**
     * Type currently shown in the extend container, or null. It is set only when a fragment goes
     * into fl_meeting_extend, and cleared when that same type is removed.
     */
    private MeetingContract.FragmentType mExtendFragmentType = null;
    /**
     * Kept in a field so onDestroy can unregister the exact instance registered on the Application
     * in initListener.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * Set when the setting UI is requested and reset when a MeetingActivity is next started. While
     * it is true, the stop callback neither shows the floating window nor turns local video off.
     */
    private boolean mSwitchSetting = false;

    /**
     * Audio and video flags saved by applyAVPermission, because the permission grant arrives
     * later. methodRequiresTwoPermission publishes with these values once the grant comes in.
     */
    private boolean mTempAudioEnable;
    private boolean mTempVideoEnable;
    /**
     * 注册屏幕横竖屏切换广播接收器
     */
    private BroadcastReceiver screenBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MeetingActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The SDK language is forced before setContentView, so the inflated layout and later
        // getString calls use it. Any other language value leaves the device locale as it is. An
        // exception is only printed, and creation goes on.
        try {
            if (BMMeetingUISDK.getLanguage() == BMConstants.TypeLanguage.TypeChina) {
                //设置成简体中文
                Resources resources = this.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration config = resources.getConfiguration();
                config.locale = Locale.CHINA;
                resources.updateConfiguration(config, dm);
            } else if (BMMeetingUISDK.getLanguage() == BMConstants.TypeLanguage.TypeEnglish) {
                //设置成英文
                Resources resources = this.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration config = resources.getConfiguration();
                config.locale = Locale.ENGLISH;
                resources.updateConfiguration(config, dm);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // 设置全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtil.setStatusBarColor(MeetingActivity.this, R.color.color_00000000);
        setContentView(R.layout.activity_meeting);
        // From API 28, content may extend into a display cutout on the short edges, and layout
        // ignores the navigation bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }

        // The presenter must exist before initView. Fragment creation passes it in, and initView
        // then hands it the other fragments' presenters.
        mPresenter = new MeetingPresenter(MeetingActivity.this, this);
        // Created before init runs, so presenter callbacks fired during or after init can post to
        // it.
        mMainhandler = new Handler(Looper.getMainLooper());
        initView();
        initListener();

        // The config stays null when the extra is missing or is not a BMMeetingConfig; a failed
        // cast is caught. The presenter's init receives it either way.
        BMMeetingConfig meetingConfig = null;
        try {
            meetingConfig = (BMMeetingConfig) getIntent()
                    .getSerializableExtra("meetingConfig");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPresenter.init(meetingConfig);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Creates the fragment for the given type, records it in the map and commits an add into the
     * given container. It returns the fragment so callers can reach its presenter. A type outside
     * this chain returns null with nothing committed or recorded. The user list, chat and setting
     * fragments receive the presenter and the orientation read at this moment.
     */
    private Fragment addFragment(int viewID, MeetingContract.FragmentType type) {
        //获取管理器开启事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        BaseFragment baseFragment = null;

        if (type == MeetingContract.FragmentType.TypeVideoListFragment) {
            baseFragment = new VideoListFragment();
        } else if (type == MeetingContract.FragmentType.TypeControllerFragment) {
            baseFragment = new ControllerFragment();
        } else if (type == MeetingContract.FragmentType.TypeLoadingFragment) {
            baseFragment = new LoadingFragment();
        } else if (type == MeetingContract.FragmentType.TypeUserListFragment) {
            int orientation = MeetingActivity.this.getResources().getConfiguration().orientation;
            baseFragment = new UserListFragment(mPresenter, orientation);
        } else if (type == MeetingContract.FragmentType.TypeChatFragment) {
            int orientation = MeetingActivity.this.getResources().getConfiguration().orientation;
            baseFragment = new ChatFragment(mPresenter, orientation);
        } else if (type == MeetingContract.FragmentType.TypeSetting) {
            int orientation = MeetingActivity.this.getResources().getConfiguration().orientation;
            baseFragment = new SettingFragment(mPresenter, orientation);
        }
        if (baseFragment == null) {
            return null;
        }
        // Only fragments placed in the extend container are tracked as the extend type. The video
        // and controller fragments leave it untouched.
        if (viewID == R.id.fl_meeting_extend) {
            mExtendFragmentType = type;
        }
        mFragmentMap.put(type, baseFragment);
        // commit schedules the add rather than running it at once. Unlike removeFragment, it does
        // not allow state loss, so it throws if called after the activity state is saved.
        transaction.add(viewID, baseFragment);
        //提交事务
        transaction.commit();
        return baseFragment;
    }

    /**
     * Clears the extend type first, even when the map has no fragment for it. A type with no entry
     * then returns without a transaction. The map entry is dropped at once, and the removal is
     * committed allowing state loss, so removals from posted callbacks or back presses do not
     * throw after state is saved.
     */
    protected void removeFragment(MeetingContract.FragmentType type) {
        if (type == mExtendFragmentType) {
            mExtendFragmentType = null;
        }
        Fragment baseFragment = mFragmentMap.get(type);
        if (baseFragment == null) {
            return;
        }
        mFragmentMap.remove(type);
        getSupportFragmentManager()
                .beginTransaction()
                .remove(baseFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Adds the video list, the controller and the loading view in that order. The two casts rely
     * on addFragment returning those classes for these types. Their presenters are passed to the
     * meeting presenter right after the adds are committed.
     */
    private void initView() {
        mFlMeetingExtend = findViewById(R.id.fl_meeting_extend);
        VideoListFragment videoListFragment = (VideoListFragment) addFragment(
                R.id.fl_meeting_video, MeetingContract.FragmentType.TypeVideoListFragment);
        ControllerFragment controllerFragment = (ControllerFragment) addFragment(
                R.id.fl_meeting_controller, MeetingContract.FragmentType.TypeControllerFragment);
        addFragment(R.id.fl_meeting_extend, MeetingContract.FragmentType.TypeLoadingFragment);
        mPresenter.setOtherPresenter(videoListFragment.getPresenter(),
                controllerFragment.getPresenter());
    }

    /**
     * EasyPermissions invokes this when every permission under RC_CAMERA_AND_MIC is granted, and
     * it checks the permissions again itself. It publishes with the flags saved by
     * applyAVPermission. When permissions are still missing it only logs.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_MIC)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            Log.d(TAG, "methodRequiresTwoPermission success");
            if (mPresenter != null) {
                mPresenter.initPublish(mTempAudioEnable, mTempVideoEnable);
            }
        } else {
            Log.d(TAG, "methodRequiresTwoPermission fail");
        }
    }

    /**
     * Camera and microphone are both checked and requested whatever the flags say. Example: the
     * audio prompt calls this with true and false. The flags become true and false, and if both
     * permissions are already held, initPublish(true, false) runs at once. Otherwise a request
     * with a rationale is shown, and initPublish(true, false) runs later from
     * methodRequiresTwoPermission if the user grants both.
     */
    @Override
    public void applyAVPermission(boolean audio, boolean video) {
        mTempAudioEnable = audio;
        mTempVideoEnable = video;
        boolean has = EasyPermissions.hasPermissions(this,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        if (has) {
            // Already have permission, do the thing
            Log.d(TAG, "**permission : has");
            mPresenter.initPublish(audio, video);
        } else {
            // Do not have permissions, request them now
            Log.d(TAG, "**permission : has not");
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, RC_CAMERA_AND_MIC, perms)
                            .setRationale(R.string.string_meeting_av_premission)
                            .build());
        }
    }

    /**
     * Posts to the main thread, so the presenter may call this from any thread. Codes not listed
     * in this switch show nothing. After onDestroy the handler is null and the call returns
     * immediately.
     */
    @Override
    public void showMessage(BMConstants.MessageCode code) {
        if (mMainhandler == null) {
            return;
        }
        mMainhandler.post(() -> {
            switch (code) {
                // These codes end the meeting view. Each shows a dialog that cannot be cancelled,
                // with its text from getContentText, and its OK button finishes the activity.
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
                    String content = getContentText(code);
                    TipsDialog tipsDialog = new TipsDialog(MeetingActivity.this);
                    tipsDialog.setCancelable(false).setTitleVisibility(View.GONE)
                            .setOkText(getResources().getString(R.string.string_gotit))
                            .setContentText(content)
                            .setOnTipsOkListener(this::finish);
                    tipsDialog.show(true, 3);
                    break;
                case MC_NET_ERROR:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources().getString(R.string.string_error_net));
                    break;
                // This dialog has no OK listener, so closing it leaves the meeting running.
                case MC_USER_AUDIOOFF_SELFOPENAUDIO:
                    TipsDialog tipsDialog2 = new TipsDialog(MeetingActivity.this);
                    tipsDialog2.setCancelable(false)
                            .setTitleVisibility(View.VISIBLE)
                            .setOkText(getResources().getString(R.string.string_gotit))
                            .setTitleText(getResources().getString(R.string.string_open_all_mic))
                            .setContentText(getResources()
                                    .getString(R.string.string_boom_all_mic_self_no));
                    tipsDialog2.show(true, 3);
                    break;
                case MC_ROOM_AUDIOOFF_CLOSE:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_boom_master_close_audiooff));
                    break;
                case MC_ROOM_AUDIOOFF_OPEN:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_boom_master_open_audiooff));
                    break;
                // A request to turn on video keeps at most one audio or video prompt: any earlier
                // one is dismissed and replaced. Both listener paths clear the field. Confirm
                // enables video when camera and mic are held. Otherwise applyAVPermission(false,
                // true) requests both and publishes video only after the grant.
                case MC_ROOM_VIDEO_ENABLE_OPEBN:
                    if (mAVTips2Dialog != null) {
                        mAVTips2Dialog.dismiss();
                    }
                    mAVTips2Dialog = new Tips2Dialog(MeetingActivity.this);
                    mAVTips2Dialog.setTitleVisibility(View.GONE)
                            .setContent(getResources()
                                    .getString(R.string.string_boom_video_enable_open))
                            .setCancelText(getResources()
                                    .getString(R.string.string_refuse))
                            .setOkText(getResources()
                                    .getString(R.string.string_allow))
                            .setOnResultListener(new Tips2Dialog.OnResultListener() {
                                @Override
                                public void onCancel() {
                                    mAVTips2Dialog = null;
                                }

                                @Override
                                public void onConfirm() {
                                    mAVTips2Dialog = null;
                                    if (EasyPermissions.hasPermissions(MeetingActivity.this,
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.RECORD_AUDIO)) {
                                        mPresenter.setVideoEnable(true);
                                    } else {
                                        applyAVPermission(false, true);
                                    }

                                }
                            });
                    mAVTips2Dialog.show();
                    break;
                case MC_ROOM_VIDEO_ENABLE_CLOSE:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_boom_video_enable_close));
                    break;
                // Same flow as the video prompt, but confirm enables audio directly or goes
                // through applyAVPermission(true, false) when permissions are missing.
                case MC_ROOM_AUDIO_ENABLE_OPEBN:
                    if (mAVTips2Dialog != null) {
                        mAVTips2Dialog.dismiss();
                    }
                    mAVTips2Dialog = new Tips2Dialog(MeetingActivity.this);
                    mAVTips2Dialog.setTitleVisibility(View.GONE)
                            .setContent(getResources()
                                    .getString(R.string.string_boom_audio_enable_open))
                            .setCancelText(getResources()
                                    .getString(R.string.string_refuse))
                            .setOkText(getResources()
                                    .getString(R.string.string_allow))
                            .setOnResultListener(new Tips2Dialog.OnResultListener() {
                                @Override
                                public void onCancel() {
                                    mAVTips2Dialog = null;
                                }

                                @Override
                                public void onConfirm() {
                                    mAVTips2Dialog = null;
                                    if (EasyPermissions.hasPermissions(MeetingActivity.this,
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.RECORD_AUDIO)) {
                                        mPresenter.setAudioEnable(true, true);
                                    } else {
                                        applyAVPermission(true, false);
                                    }
                                }
                            });
                    mAVTips2Dialog.show();
                    break;
                case MC_ROOM_AUDIO_ENABLE_CLOSE:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_boom_audio_enable_close));
                    break;
                case MC_ROOM_FAILD_PUBLISH:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_meeting_faild_publish));
                    break;
                case MC_ROOM_SCREEN_NOT_OPEN_VIDEO:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_meeting_screen_not_open_video));
                    break;
                case MC_ERROR_RELEASE_ROOM:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_error_release_room));
                    break;
                case MC_ROOM_SCREEN_OPEN_TIPS:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_meeting_screen_open_tips));
                    break;
                // permisserDialog is shared with MC_ROOM_MANAGER_CHANGE_LOCAL, so a newer role
                // notice replaces an older one. Its OK button only clears the field, and the
                // activity stays open.
                case MC_ROOM_MASTER_LEFT_MASTER_CHANGE_LOCAL:
                    if (permisserDialog != null) {
                        permisserDialog.dismiss();
                    }
                    permisserDialog = new TipsDialog(MeetingActivity.this);
                    permisserDialog.setCancelable(false)
                            .setTitleVisibility(View.GONE)
                            .setOkText(getResources().getString(R.string.string_gotit))
                            .setContentText(getResources()
                                    .getString(R.string.string_meeting_master_change_local_when_master_left))
                            .setOnTipsOkListener(new TipsDialog.OnTipsOkListener() {
                                @Override
                                public void ontipsOk() {
                                    permisserDialog = null;
                                }
                            });
                    permisserDialog.show(true, 3);
                    break;
                case MC_USER_MIC_MASTER_OPEN:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_meeting_mic_master_open));
                    break;
                case MC_USER_MIC_MSSTER_CLOSE:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_meeting_mic_master_close));
                    break;
                case MC_USER_MIC_LOCAL_OPEN:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_meeting_mic_local_open));
                    break;
                case MC_USER_MIC_LOCAL_CLOSE:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_meeting_mic_local_close));
                    break;
                case MC_USER_VIDEO_LOCAL_OPEN:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_meeting_video_open));
                    break;
                case MC_USER_VIDEO_LOCAL_CLOSE:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            getResources()
                                    .getString(R.string.string_meeting_video_close));
                    break;
                // Same single-dialog handling as the host-left notice above, with a different
                // message.
                case MC_ROOM_MANAGER_CHANGE_LOCAL:
                    if (permisserDialog != null) {
                        permisserDialog.dismiss();
                    }
                    permisserDialog = new TipsDialog(MeetingActivity.this);
                    permisserDialog.setCancelable(false)
                            .setTitleVisibility(View.GONE)
                            .setOkText(getResources().getString(R.string.string_gotit))
                            .setContentText(getResources()
                                    .getString(R.string.string_meeting_manager_change_local))
                            .setOnTipsOkListener(new TipsDialog.OnTipsOkListener() {
                                @Override
                                public void ontipsOk() {
                                    permisserDialog = null;
                                }
                            });
                    permisserDialog.show(true, 3);
                    break;
            }
        });
    }

    /**
     * Variant for codes that carry extra text, such as a user name. String.format or getString
     * with an argument substitutes ex into the resource string. Codes not listed show nothing.
     */
    @Override
    public void showMessage(BMConstants.MessageCode code, String ex) {
        if (mMainhandler == null) {
            return;
        }
        mMainhandler.post(() -> {
            switch (code) {
                case MC_REMOTE_EVICT:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            String.format(getResources().getString(R.string.string_meeting_evict_remote), ex));
                    break;
                case MC_USER_JOIN:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            String.format(getResources().getString(R.string.string_meeting_user_join), ex));
                    break;
                case MC_USER_LEAVE:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            String.format(getResources().getString(R.string.string_meeting_user_leave), ex));
                    break;
                case MC_ROOM_MASTER_CHANGE_REMOTE:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            String.format(getResources().getString(R.string.string_meeting_master_change_remote), ex));
                    break;
                case MC_ROOM_MANAGER_CHANGE_REMOTE:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            String.format(getResources().getString(R.string.string_meeting_manager_change_remote), ex));
                    break;
                case MC_ROOM_OTHER_CHANGE_REMOTE:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            String.format(getResources().getString(R.string.string_meeting_other_change), ex));
                    break;
                case MC_USER_NAME_LOCAL_CHANGE:
                    ToastUtils.showMessage(MeetingActivity.this,
                            ToastUtils.TYPE_CENTER,
                            String.format(getResources().getString(R.string.string_meeting_name_local_change), ex));
                    break;
                // Shown as a titled dialog rather than a toast. Closing it does not finish the
                // activity.
                case MC_ROOM_MASTER_CHANGE_LOCAL:
                    TipsDialog tipsDialog1 = new TipsDialog(MeetingActivity.this);
                    tipsDialog1.setCancelable(false)
                            .setTitleVisibility(View.VISIBLE)
                            .setTitleText(getResources()
                                    .getString(R.string.string_meeting_master_change_local))
                            .setOkText(getResources().getString(R.string.string_gotit))
                            .setContentText(getResources()
                                    .getString(R.string.string_meeting_master_change_local_by, ex));
                    tipsDialog1.show(true, 3);
                    break;
                // A null or empty ex falls back to the generic unknown-error text. OK finishes the
                // activity, as with the terminal codes in the other showMessage.
                case MC_ERROR_UNKNOWN:
                    String content = TextUtils.isEmpty(ex)
                            ? getResources().getString(R.string.string_meeting_error_unknow) : ex;
                    TipsDialog tipsDialog = new TipsDialog(MeetingActivity.this);
                    tipsDialog.setCancelable(false).setTitleVisibility(View.GONE)
                            .setOkText(getResources().getString(R.string.string_gotit))
                            .setOnTipsOkListener(new TipsDialog.OnTipsOkListener() {
                                @Override
                                public void ontipsOk() {
                                    finish();
                                }
                            })
                            .setContentText(content);
                    tipsDialog.show(true, 3);
                    break;
            }
        });

    }

    /**
     * The request code must match the startActivityForResult call in updateUIState. Null data
     * means the capture prompt was declined, and nothing happens. Otherwise sharing starts with
     * the current orientation. If the overlay permission is missing, the user is offered the
     * permission page, and sharing goes on either way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == BMConstants.REQUEST_CODE_SCREEN_PRIMISSION) {
            if (data == null) {
                return;
            }
            int orientation = MeetingActivity.this.getResources().getConfiguration().orientation;
            mPresenter.switchScreenShare(true, data, orientation);

            //判断Activity是否允许弹出FloatWindow窗口,如果允许,进行弹出,如果不允许,进行权限申请
            if (!FloatWindowPermissionChecker.checkFloatWindowPermission(getApplicationContext())) {
                Tips2Dialog dialog = new Tips2Dialog(MeetingActivity.this);
                dialog.setTitleVisibility(View.GONE)
                        .setContent(R.string.string_meeting_float_window)
                        .setOnResultListener(new Tips2Dialog.OnResultListener() {
                    @Override
                    public void onConfirm() {
                        //跳转到应用设置界面
                        FloatWindowPermissionChecker.tryJumpToPermissonPage(MeetingActivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * EasyPermissions matches the request code to the annotated method. This is how
     * methodRequiresTwoPermission runs after the user grants camera and mic.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The loading view sits in the extend container, so removing it also resets
     * mExtendFragmentType to null.
     */
    @Override
    public void loadingSuccess() {
        if (mMainhandler == null) {
            return;
        }
        mMainhandler.post(() -> removeFragment(MeetingContract.FragmentType.TypeLoadingFragment));
    }

    /**
     * Nothing happens here, so the loading fragment stays in the extend container.
     */
    @Override
    public void loadingError(String ex) {
    }

    /**
     * Screen size is read before the orientation request, and min picks the short side whichever
     * way the device currently faces. Example: on a 1080 by 2340 screen, a Right value gives the
     * extend panel a width of 1080, aligned to the right over a landscape layout. Top makes the
     * panel fill its parent and locks portrait.
     */
    @Override
    public void switchScreenOrientation(BMConstants.TypeScreenOrientation orientation) {
        if (mMainhandler == null) {
            return;
        }
        mMainhandler.post(() -> {
            int height = DisplayUtil.getScreenHeightPixels(MeetingActivity.this);
            int width = DisplayUtil.getScreenWidthPixels(MeetingActivity.this);
            Log.d("*******q", width + " : " + height);
            if (orientation == BMConstants.TypeScreenOrientation.Orientation_Top) {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mFlMeetingExtend.setLayoutParams(p);
                MeetingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        Math.min(width, height),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mFlMeetingExtend.setLayoutParams(p);
                MeetingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

    }

    /**
     * Opens an edit dialog prefilled with the current nickname. OK sends the edited name for the
     * same userid to the presenter. Cancel does nothing.
     */
    @Override
    public void changeNickName(String userid, String nickname) {
        if (mMainhandler == null) {
            return;
        }
        mMainhandler.post(() -> {
            ChangeStringDialog changeStringDialog = new ChangeStringDialog(MeetingActivity.this);
            changeStringDialog.setDefaultString(nickname);
            changeStringDialog.setOnChangeResultListener(new ChangeStringDialog.OnChangeResultListener() {
                @Override
                public void onOk(String nickname) {
                    mPresenter.changeNickName(userid, nickname);
                }

                @Override
                public void onCancal() {

                }
            });
            changeStringDialog.show();
        });
    }

    /**
     * Returns true after closing the user list or chat through onBackPressed, which closes the
     * user list first if both are open. The setting type is not checked here, so it returns false
     * when only settings are open.
     */
    @Override
    public boolean isRemoveExtend() {
        if(mFragmentMap.containsKey(MeetingContract.FragmentType.TypeUserListFragment)
                || mFragmentMap.containsKey(MeetingContract.FragmentType.TypeChatFragment)){
            onBackPressed();
            return true;
        }else{
            return false;
        }
    }

    /**
     * Finishing is posted to the main thread, so it runs after view work already queued.
     */
    @Override
    public void leaveRoom() {
        if (mMainhandler == null) {
            return;
        }
        mMainhandler.post(() -> {
            finish();
        });
    }

    /**
     * Teardown mirrors onCreate. The presenter is destroyed, and queued posts are dropped with the
     * handler nulled. The receiver and the application-wide callbacks are unregistered; the
     * callbacks in particular would otherwise keep firing and reference this activity. Any
     * floating window is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mMainhandler != null) {
            mMainhandler.removeCallbacksAndMessages(null);
            mMainhandler = null;
        }
        unregisterReceiver(screenBroadcastReceiver);
        EnhanceSDK.getInstance().clearEnhanceSubjectState();
        MeetingActivity.this.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        FloatWindowManager.getInstance(getApplicationContext()).removeFromWindow();
    }

    /**
     * The SDK locale is applied again when the activity restarts.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MeetingActivity.class.getName());
        super.onRestart();
        LogCat.debug("MeetingActivity:onRestart");
        this.configuration();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MeetingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MeetingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    /**
     * Same locale override as in onCreate. Language values other than China or English leave the
     * resources unchanged.
     */
    private void configuration(){
        Resources resources;
        DisplayMetrics dm;
        Configuration config;
        if (BMMeetingUISDK.getLanguage() == BMConstants.TypeLanguage.TypeChina) {
            //设置成简体中文
            resources = this.getResources();
            dm = resources.getDisplayMetrics();
            config = resources.getConfiguration();
            config.locale = Locale.CHINA;
            resources.updateConfiguration(config, dm);
        } else if (BMMeetingUISDK.getLanguage() == BMConstants.TypeLanguage.TypeEnglish) {
            //设置成英文
            resources = this.getResources();
            dm = resources.getDisplayMetrics();
            config = resources.getConfiguration();
            config.locale = Locale.ENGLISH;
            resources.updateConfiguration(config, dm);
        }
    }

    /**
     * The forced locale is reapplied after each configuration change delivered to this activity,
     * so strings loaded afterwards keep the SDK language.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configuration();
    }

    /**
     * User and chat toggle their panel in the extend container according to the check state.
     * switchController is then called in both the open and close cases. The setting and
     * meeting-end cases ignore the state.
     */
    @Override
    public void updateUIState(BMConstants.TypeControllerUI typeControllerUI, BMConstants.UICheckState state) {
        switch (typeControllerUI) {
            case TypeControllerUIUser:
                if (state == BMConstants.UICheckState.TRUE) {
                    addFragment(R.id.fl_meeting_extend,
                            MeetingContract.FragmentType.TypeUserListFragment);
                } else {
                    removeFragment(MeetingContract.FragmentType.TypeUserListFragment);
                }
                mPresenter.switchController();
                break;
            case TypeControllerUIChat:
                if (state == BMConstants.UICheckState.TRUE) {
                    addFragment(R.id.fl_meeting_extend,
                            MeetingContract.FragmentType.TypeChatFragment);
                } else {
                    removeFragment(MeetingContract.FragmentType.TypeChatFragment);
                }
                mPresenter.switchController();
                break;
            // Launches the system screen capture consent. The result comes back to
            // onActivityResult under the same request code, which starts the share.
            case TypeControllerUIScreen:
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)getSystemService(
                        Context.MEDIA_PROJECTION_SERVICE);
                Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                Bundle bundle = new Bundle();
                startActivityForResult(captureIntent, BMConstants.REQUEST_CODE_SCREEN_PRIMISSION, bundle);
                break;
            // The flag is raised before the listener switches to the host's setting UI, so the
            // coming stop callback skips the floating window and the video-off step. The state
            // value is not examined here.
            case TypeControllerUISetting:
                mSwitchSetting = true;
                if (BoomCoreAPI.getInstance().getBMMeetingStateListener() != null) {
                    BoomCoreAPI.getInstance().getBMMeetingStateListener().onSwitchUI(MeetingActivity.this,
                            BMMeetingStateListener.TypeSwitchUI.TypeSetting, true);
                }
                break;
            // Ending the meeting goes through onBackPressed, so open panels are closed before the
            // exit dialog appears.
            case TypeControllerUIMeetingEnd:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MeetingActivity.class.getName());
        super.onStop();
    }

    /**
     * The current audio or video enable prompt, or null. showMessage dismisses it before showing a
     * new one.
     */
    Tips2Dialog mAVTips2Dialog;
    /**
     * The current role-change notice, or null. Its OK listener resets it.
     */
    TipsDialog permisserDialog = null;
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            return false;
        }
    };

    /**
     * Message text for the terminal codes handled by the first showMessage. Any other code gives
     * an empty string.
     */
    private String getContentText(BMConstants.MessageCode code) {
        switch (code) {
            case MC_ROOM_CLOSE:
                return getResources().getString(R.string.string_meeting_close);
            case MC_LOCAL_EVICT:
                return getResources().getString(R.string.string_meeting_evict_local);
            case MC_ERROR_ERROR_PASSWORD:
                return getResources().getString(R.string.string_meeting_error_password);
            case MC_ERROR_MEETING_NT_STARTED:
                return getResources().getString(R.string.string_meeting_error_not_start);
            case MC_ERROR_NUMBER_LIMIT:
                return getResources().getString(R.string.string_meeting_error_number_limit);
            case MC_ERROR_REMOVE_MEETING:
                return getResources().getString(R.string.string_meeting_error_remove);
            case MC_ERROR_MEETING_LOCK:
                return getResources().getString(R.string.string_meeting_error_lock);
            case MC_ERROR_WAITFOR_MASTER:
                return getResources().getString(R.string.string_meeting_error_not_started);
            case MC_USER_REJOINED:
                return getResources().getString(R.string.string_meeting_error_user_rejoined);
            // Text depends on whether the enhance SDK reports itself initialised, choosing between
            // the two switch-direction messages.
            case MC_ERROR_ENHANCE:
                boolean isJoinedRoom = EnhanceSDK.getInstance().isInitEnhance();
                if (isJoinedRoom) {
                    return getResources().getString(R.string.string_meeting_join_lz_to_ordinary);
                } else {
                    return getResources().getString(R.string.string_meeting_join_ordinary_to_lz);
                }
        }
        return "";
    }

    /**
     * Listens for the custom action "onConfigurationChanged", which carries a Configuration under
     * "newConfig". Portrait maps to Top. Every other value, including undefined, maps to Right.
     */
    private void initListener() {
        screenBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without a Configuration under "newConfig" is ignored.
                Configuration configuration = intent.getParcelableExtra("newConfig");
                if (configuration == null) {
                    return;
                }
                Log.d("receiver", String.valueOf(configuration.orientation));
                if (mPresenter == null) {
                    return;
                }
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mPresenter.updateScreenOrientation(BMConstants.TypeScreenOrientation.Orientation_Top);
                } else {
                    mPresenter.updateScreenOrientation(BMConstants.TypeScreenOrientation.Orientation_Right);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("onConfigurationChanged");
        // The host activity of this app sends it, so other apps are kept out where Android allows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(screenBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(screenBroadcastReceiver, intentFilter);
        }

        // Registered on the Application, so these fire for every activity in the process. The
        // instanceof checks limit the work to MeetingActivity instances, including instances other
        // than this one.
        mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (!(activity instanceof MeetingActivity)) {
                    return;
                }
                // A finishing activity skips this, since onDestroy is about to remove the window
                // and release the presenter.
                if (MeetingActivity.this.isFinishing()) {
                    return;
                }
                // 回到前台时移除悬浮窗
                if (FloatWindowPermissionChecker.checkFloatWindowPermission(getApplicationContext())) {
                    FloatWindowManager.getInstance(getApplicationContext()).removeFromWindow();
                }
                // Returning to the foreground ends the settings detour and turns local video back
                // on.
                mSwitchSetting = false;
                mPresenter.switchLocalVideoState(true);
            }


            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (!(activity instanceof MeetingActivity)) {
                    return;
                }
                // Stopping while finishing, or while the setting UI is shown, leaves video and the
                // window alone.
                if (MeetingActivity.this.isFinishing()) {
                    return;
                }
                if (mSwitchSetting) {
                    return;
                }

                // 屏幕共享中且有悬浮窗权限时显示悬浮窗
                if (mPresenter.getScreenShareEnable()) {
                    if (FloatWindowPermissionChecker.checkFloatWindowPermission(getApplicationContext())) {
                        FloatWindowManager.getInstance(getApplicationContext()).showFloatWindow(
                                MeetingActivity.this, "zh");
                    }
                }
                mPresenter.switchLocalVideoState(false);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        // Registered once per activity creation and unregistered in onDestroy.
        getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    /**
     * Key presses are recorded by the instrumentation, then handled by the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MeetingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back closes panels in a fixed order: user list, then chat, then settings. Each closes
     * through updateUIState so the presenter's switchController also runs. Only when none is open
     * does the exit dialog appear.
     */
    @Override
    public void onBackPressed() {
        if (mFragmentMap.containsKey(MeetingContract.FragmentType.TypeUserListFragment)) {
            updateUIState(BMConstants.TypeControllerUI.TypeControllerUIUser,
                    BMConstants.UICheckState.FALSE);
            return;
        }
        if (mFragmentMap.containsKey(MeetingContract.FragmentType.TypeChatFragment)) {
            updateUIState(BMConstants.TypeControllerUI.TypeControllerUIChat,
                    BMConstants.UICheckState.FALSE);
            return;
        }
        if (mFragmentMap.containsKey(MeetingContract.FragmentType.TypeSetting)) {
            updateUIState(BMConstants.TypeControllerUI.TypeControllerUISetting,
                    BMConstants.UICheckState.FALSE);
            return;
        }
        // The exit dialog is built with the presenter's local permission value.
        ExitDialog exitDialog = new ExitDialog(MeetingActivity.this,
                mPresenter.getLocalPermission());
        // The leave choice only finishes the activity. Every other choice asks the presenter to
        // release the room instead.
        exitDialog.setOnExitListener(type -> {
            if (type == BMConstants.TypeControllerUI.TypeControllerUILeaveRoom) {
                finish();
            } else {
                mPresenter.releaseRoom();
            }
        });
        exitDialog.show();
    }

}
