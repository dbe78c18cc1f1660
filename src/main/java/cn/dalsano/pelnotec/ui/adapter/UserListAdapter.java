/*
 * Binds participant rows for a meeting user list and opens a per-user menu dialog when a row is
 * tapped. Each BMUserDiff pairs snapshot values with its BMUser, and binding hands a row both the
 * snapshot value and the user's matching observable. Lists are diffed asynchronously through an
 * AsyncListDiffer. The click handler reads adapter-wide state (local permission, create flag, menu
 * listener and click limiter) at tap time, so setters called after rows exist still affect the
 * next tap.
 */
package cn.dalsano.pelnotec.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.sdk.bean.BMUser;
import cn.dalsano.pelnotec.ui.bean.BMUserDiff;
import cn.dalsano.pelnotec.ui.widget.UserListItemView;
import cn.dalsano.pelnotec.ui.widget.dialog.UserMenuDialog;
import cn.dalsano.pelnotec.util.TimeLimitUtil;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> {

    /**
     * Inner, non-static class so its click handler can reach the adapter's context, permission,
     * flag, limiter and listener fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public BMUserDiff bmUserDiff;
        public UserListItemView mView;
        public ViewHolder(UserListItemView itemView) {
            super(itemView);

            mView = itemView;
            // The listener is attached once per holder and reads bmUserDiff from the holder when
            // clicked, so a recycled row opens the menu for whichever user it was last bound to.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Log.d("******", "item click");
                    // When the limiter rejects the click, the instrumentation exit call still runs
                    // before returning, keeping every enter call paired with an exit.
                    if (!mTimeLimitUtil.isClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    UserMenuDialog userMenuDialog = new UserMenuDialog(mContext,
                            bmUserDiff, mLocalPermission,isCreate);
                    userMenuDialog.setOnMenuOnClickListener(mOnMenuOnClickListener);
                    userMenuDialog.show();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Passed to each menu dialog; false until setCreate is called.
     */
    private boolean isCreate;

    private Context mContext;

    private final AsyncListDiffer<BMUserDiff> mDiffer;

    /**
     * Stays Other until setLocalPermission supplies the local user's permission, and is passed to
     * every menu dialog opened afterward.
     */
    private BCConstant.BCUserPermission mLocalPermission = BCConstant.BCUserPermission.Other;

    /**
     * Two entries count as the same item when their getPosition values match; equals then decides
     * whether that row needs a rebind.
     */
    private static final DiffUtil.ItemCallback<BMUserDiff> DIFF_CALLBACK = new DiffUtil.ItemCallback<BMUserDiff>() {
        @Override
        public boolean areItemsTheSame(BMUserDiff oldItem, BMUserDiff newItem) {
            return  oldItem.getPosition() == newItem.getPosition();
        }

        @Override
        public boolean areContentsTheSame(BMUserDiff oldItem, BMUserDiff newItem) {
            return oldItem.equals(newItem);
        }
    };

    public UserListAdapter(Context context){
        mDiffer = new AsyncListDiffer<BMUserDiff>(this,DIFF_CALLBACK);
        mContext = context;
        // One limiter instance is shared by the click handlers of all rows.
        mTimeLimitUtil = new TimeLimitUtil();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code rather than inflated, so the layout params are set by hand: full
        // width, content height.
        UserListItemView itemView = new UserListItemView(mContext);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BMUserDiff bmUserDiff = mDiffer.getCurrentList().get(position);
        BMUser bmUser = bmUserDiff.getBmUser();
        UserListItemView itemView = holder.mView;
        holder.bmUserDiff = bmUserDiff;
        itemView.setNickName(bmUserDiff.getNickName(), bmUser.getNickNameObservable());
        // Audio and video observables are looked up by the subject tag of the diff entry, while
        // nickname, permission, audio level and screen observables come straight from the user.
        itemView.setAudioEnable(bmUserDiff.isAudioEnable(), bmUser.getAudioEnableObservable(bmUserDiff.getSubjetTag()));
        itemView.setVideoEnable(bmUserDiff.isVideoEnable(), bmUser.getVideoEnableObservable(bmUserDiff.getSubjetTag()));
        itemView.setPermission(bmUser.isLocal(),bmUserDiff.getPermission(), bmUser.getPermissionObservable());
        itemView.setAudioLevel(bmUser.getAudioLevelObservable());
        itemView.setAvatar(bmUser.getAvatar());
        itemView.setScreenEnable(bmUser.getScreenEnable(),bmUser.getScreenEnableObservable());
    }

    /**
     * A new list instance is needed for a diff to run, and the current list changes only after the
     * background diff finishes.
     */
    public void submitList(List<BMUserDiff> list){
        mDiffer.submitList(list);
    }

    public void setLocalPermission(BCConstant.BCUserPermission mLocalPermission) {
        this.mLocalPermission = mLocalPermission;
    }

    @Override
    public int getItemCount() {
        return mDiffer.getCurrentList().size();
    }

    private UserMenuDialog.OnMenuOnClickListener mOnMenuOnClickListener;
    private TimeLimitUtil mTimeLimitUtil;

    public void setOnMenuOnClickListener(UserMenuDialog.OnMenuOnClickListener onMenuOnClickListener) {
        mOnMenuOnClickListener = onMenuOnClickListener;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }
}
