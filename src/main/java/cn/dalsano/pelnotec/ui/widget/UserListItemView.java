/*
 * Binds one user row: avatar, name, a permission badge, and camera, microphone and screen-share
 * indicators. Each public setter first draws its initial value at once and disposes that field's
 * previous subscription through DisposableUtil. It then subscribes to the given Flowable on the
 * Android main thread, so later emissions redraw the same child view and calling a setter again
 * replaces its stream rather than adding a second one. Two flags link the setters. audioEnable,
 * kept by the audio-enable stream, decides whether level updates may change the mic icon. isLocal,
 * set by setPermission, picks the badge wording.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.util.DisposableUtil;
import cn.dalsano.pelnotec.util.ViewUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

public class UserListItemView extends ConstraintLayout {

    private ImageView mIvItemUserlistIcon;
    private TextView mTvTtemUserlistTitle;
    private TextView mTvItemUserlistFlag;
    private ImageView mIvItemUserlistCamera;
    private ImageView mIvItemUserlistMic;
    private ImageView mIvItemUserlistScreen;

    /**
     * One handle per bound stream, kept only so the next call to the matching setter can dispose
     * the subscription it replaces.
     */
    private Disposable mAudioEnableDisposable;
    private Disposable mVideoEnableDisposable;
    private Disposable mScreenEnableDisposble;
    private Disposable mAudioLevelDisposable;
    private Disposable mPermissionDisposable;
    private Disposable mNickNameDisposable;


    /**
     * Both flags are read on the main thread by the update methods. isLocal changes only through
     * setPermission, and audioEnable only through updateAudioEnable.
     */
    private boolean isLocal = false;
    private boolean audioEnable = false;

    public UserListItemView(Context context) {
        super(context);
        init(context);
    }

    public UserListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UserListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr); // ConstraintLayout 1.1 takes no defStyleRes
        init(context);
    }

    /**
     * Inflates the row layout into this view itself, so the findViewById lookups below resolve
     * against the inflated children.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_userlist_view, this);
        mIvItemUserlistIcon = findViewById(R.id.iv_item_userlist_icon);
        mTvTtemUserlistTitle = findViewById(R.id.tv_item_userlist_title);
        mTvItemUserlistFlag = findViewById(R.id.tv_item_userlist_flag);
        mIvItemUserlistCamera = findViewById(R.id.iv_item_userlist_camera);
        mIvItemUserlistMic = findViewById(R.id.iv_item_userlist_mic);
        mIvItemUserlistScreen = findViewById(R.id.iv_item_userlist_screen);
    }

    /**
     * Recording the flag here is what lets updateAudioLevel ignore level values while the mic is
     * off. Turning audio back on shows the level-0 mic icon until the next level arrives.
     */
    private void updateAudioEnable(boolean enable) {
        audioEnable = enable;
        if (enable) {
            mIvItemUserlistMic.setImageResource(R.mipmap.iv_meeting_ul_mic_0);
        } else {
            mIvItemUserlistMic.setImageResource(R.mipmap.iv_meeting_ul_mic_close);
        }
    }

    /**
     * The initial value is applied before the old subscription is dropped, so the icon is correct
     * even if the new Flowable emits nothing.
     */
    public void setAudioEnable(boolean enable, Flowable<Boolean> rx) {
        updateAudioEnable(enable);
        DisposableUtil.dispose(mAudioEnableDisposable);
        mAudioEnableDisposable = rx.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    updateAudioEnable(aBoolean);
                });
    }

    private void updateVideoEnable(boolean enable) {
        if (enable) {
            mIvItemUserlistCamera.setImageResource(R.mipmap.iv_meeting_ul_camera_open);
        } else {
            mIvItemUserlistCamera.setImageResource(R.mipmap.iv_meeting_ul_camera_close);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the other children do not shift when
     * screen sharing toggles.
     */
    private void updateScreenEnable(boolean enable) {
        if (enable) {
            ViewUtils.setViewVisibility(mIvItemUserlistScreen, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(mIvItemUserlistScreen, View.INVISIBLE);
        }
    }

    public void setVideoEnable(boolean enable, Flowable<Boolean> rx) {
        updateVideoEnable(enable);
        DisposableUtil.dispose(mVideoEnableDisposable);
        mVideoEnableDisposable = rx.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    updateVideoEnable(aBoolean);
                });
    }

    public void setScreenEnable(boolean enable, Flowable<Boolean> rx) {
        updateScreenEnable(enable);
        DisposableUtil.dispose(mScreenEnableDisposble);
        mScreenEnableDisposble = rx.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    updateScreenEnable(aBoolean);
                });
    }

    /**
     * While audio is disabled, every level value is dropped, so the closed-mic icon set by
     * updateAudioEnable stays in place.
     */
    private void updateAudioLevel(int audioLevel) {
        if (!audioEnable) {
            return;
        }
        mIvItemUserlistMic.setImageResource(ViewUtils.getAudioLevelULIcon(audioLevel));
    }

    /**
     * There is no initial level argument: 0 is applied at once, and it changes the icon only if
     * audio is already enabled. Calling setAudioEnable first makes that reset take effect.
     */
    public void setAudioLevel(Flowable<Integer> rx) {
        updateAudioLevel(0);
        DisposableUtil.dispose(mAudioLevelDisposable);
        mAudioLevelDisposable = rx.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aInt -> {
                    updateAudioLevel(aInt);
                });
    }

    public void setAvatar(String avatar) {
        ViewUtils.setAvatar(getContext(), mIvItemUserlistIcon, avatar);
    }

    private void updateNickName(String nickName) {
        mTvTtemUserlistTitle.setText(nickName);;
    }

    public void setNickName(String nickName, Flowable<String> rx) {
        updateNickName(nickName);
        DisposableUtil.dispose(mNickNameDisposable);
        mNickNameDisposable = rx.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    updateNickName(s);
                });
    }

    /**
     * A local user always gets a visible badge whose text depends on Master, Manager or anything
     * else. A remote user gets a badge only for Master or Manager. Any other value, null included,
     * falls to the last branch.
     */
    private void updatePermission(BCConstant.BCUserPermission permission) {
        if (isLocal) {
            ViewUtils.setViewVisibility(mTvItemUserlistFlag, View.VISIBLE);
            if (permission == BCConstant.BCUserPermission.Master) {
                mTvItemUserlistFlag.setText(getResources().getString(R.string.string_permission_title_me_master));
            } else if (permission == BCConstant.BCUserPermission.Manager) {
                mTvItemUserlistFlag.setText(getResources().getString(R.string.string_permission_title_me_manager));
            } else {
                mTvItemUserlistFlag.setText(getResources().getString(R.string.string_permission_title_me));
            }
        } else {
            if (permission == BCConstant.BCUserPermission.Master) {
                ViewUtils.setViewVisibility(mTvItemUserlistFlag, View.VISIBLE);
                mTvItemUserlistFlag.setText(getResources().getString(R.string.string_permission_title_master));
            } else if (permission == BCConstant.BCUserPermission.Manager) {
                ViewUtils.setViewVisibility(mTvItemUserlistFlag, View.VISIBLE);
                mTvItemUserlistFlag.setText(getResources().getString(R.string.string_permission_title_manager));
            } else {
                // The text is cleared and the view set to GONE, so the badge takes no space for
                // ordinary remote users.
                mTvItemUserlistFlag.setText("");
                ViewUtils.setViewVisibility(mTvItemUserlistFlag, View.GONE);
            }
        }
    }

    /**
     * isLocal is stored before the first updatePermission, so the initial badge and every later
     * emission use the wording for this user. The flag applies until the next call.
     */
    public void setPermission(boolean userlocal, BCConstant.BCUserPermission permission, Flowable<BCConstant.BCUserPermission> rx) {
        isLocal = userlocal;
        updatePermission(permission);
        DisposableUtil.dispose(mPermissionDisposable);
        mPermissionDisposable = rx.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(permission1 -> {
                    updatePermission(permission1);
                });
    }
}
