/*
 * Shows a short overlay feed of the latest chat messages, newest on top, each drawn as one
 * two-colour line of nickname plus text. Callers push messages with addChatMessage and drop them
 * with removeChatMessage. Both change the backing list directly on the calling thread and then
 * notify the RecyclerView. onBindViewHolder records each row's index in its holder, and
 * onViewAttachedToWindow uses that index to play a scale-in animation on the top row only.
 */
package cn.dalsano.pelnotec.ui.adapter;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.bean.BMMessageInfo;
import cn.dalsano.pelnotec.ui.anim.ScaleInAnimation;

import java.util.ArrayList;
import java.util.List;

public class ChatControllerAdapter extends RecyclerView.Adapter<ChatControllerAdapter.ViewHandler> {

    private ScaleInAnimation mSelectAnimation = new ScaleInAnimation();
    private Context mContext;
    /**
     * Index 0 holds the newest message.
     */
    private List<BMMessageInfo> mList = new ArrayList<>();

    public ChatControllerAdapter(Context context) {
        mContext = context;
    }


    class ViewHandler extends RecyclerView.ViewHolder {
        private TextView mTvItemControllerMessage;
        public int position = -1;

        public ViewHandler(final View view) {
            super(view);
            mTvItemControllerMessage = view.findViewById(R.id.tv_item_controller_message);
        }
    }

    /**
     * Example: with [c, b, a] present, adding d removes a and yields [d, c, b]. A full refresh is
     * posted because every existing row shifts down by one.
     */
    public void addChatMessage(BMMessageInfo bmMessageInfo) {
        // Keep at most three messages, newest first
        if (mList.size() > 2) {
            mList.remove(mList.size() - 1);
        }
        mList.add(0, bmMessageInfo);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List getItems() {
        return mList;
    }

    public void removeChatMessage(BMMessageInfo bmMessageInfo) {
        // The index has to be read before the object is removed, because the removal notification
        // needs it afterward.
        int position = mList.indexOf(bmMessageInfo);
        mList.remove(bmMessageInfo);
        removeItem(position, 1);
    }

    /**
     * After the removal notice, a range starting at the removed index is rebound, so the position
     * stored in those holders follows the shifted list.
     */
    private void removeItem(int position, int itemCount) {
        notifyItemRangeRemoved(position, itemCount);
        if (position != getItemCount()) {
            notifyItemRangeChanged(position, getItemCount() - position - 1);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final ViewHandler holder, int position) {
        BMMessageInfo bmMessageInfo = mList.get(position);
        holder.position = position;
        // The nickname in blue and the message in white are joined into one HTML string and parsed
        // with Html.fromHtml, so a single TextView shows both colours.
        String name = "<font color = \"" + "#3f51b5" + "\">" + getNewTitle(bmMessageInfo.getNickName()) + "</font>"
                + "<font color = \"" + "#FFFFFF" + "\">" + getNetMessage(bmMessageInfo.getMessage()) + "</font>";
        holder.mTvItemControllerMessage.setText(Html.fromHtml(name));
    }

    @Override
    public ViewHandler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_controller_chat, parent, false);
        return new ViewHandler(view);
    }

    @Override
    public void onViewAttachedToWindow(ViewHandler holder) {
        super.onViewAttachedToWindow(holder);
        // Only the row bound at index 0, the newest message, animates when it comes on screen.
        if (holder.position == 0) {
            addAnimation(holder);
        }
    }

    private void addAnimation(ViewHandler holder) {
        // Each animator from ScaleInAnimation runs for 300 ms on the row's item view.
        for (Animator anim : mSelectAnimation.getAnimators(holder.itemView)) {
            anim.setDuration(300).start();
            anim.setInterpolator(new LinearInterpolator());
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHandler holder) {
        super.onViewDetachedFromWindow(holder);
    }

    private String getNetMessage(String name) {
        // Messages longer than 30 characters are cut to their first 30 plus an ellipsis.
        if (!TextUtils.isEmpty(name) && name.length() > 30) {
            name = name.substring(0, 30) + "...";
        }
        return name;
    }

    private String getNewTitle(String title) {
        // Names over five characters keep four and gain an ellipsis, e.g. "Alexander" becomes
        // "Alex... ", while "Bobby" becomes "Bobby "; the trailing space separates the name from
        // the message text.
        if (!TextUtils.isEmpty(title) && title.length() > 5) {
            title = title.substring(0, 4) + "... ";
        }else{
            title = title + " ";
        }
        return title;
    }
}
