/*
 * Renders a chat message list in a RecyclerView, choosing one of three row layouts for each
 * message. Each message's type value drives both getItemViewType and onCreateViewHolder, so remote
 * and local messages get their own bubble rows and every other type falls to a single-line notice
 * row. Lists arrive through submitList and are diffed off the main thread by an AsyncListDiffer.
 * Every read of position, count and type goes through the differ's current list, so those reads
 * match the updates it has dispatched.
 */
package cn.dalsano.pelnotec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.bean.BMMessageInfo;
import cn.dalsano.pelnotec.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row for messages from other participants, showing avatar, sender nickname and text; the
     * three views are looked up once from the remote layout.
     */
    public static class RemoteViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivItemMeetingChatIcon;
        private TextView tvItemMeetingChatTitle;
        private TextView tvItemMeetingChatContent;

        public RemoteViewHolder(View v) {
            super(v);
            ivItemMeetingChatIcon = v.findViewById(R.id.iv_item_meeting_chat_icon);
            tvItemMeetingChatTitle = v.findViewById(R.id.tv_item_meeting_chat_title);
            tvItemMeetingChatContent = v.findViewById(R.id.tv_item_meeting_chat_content);
        }

        public void setChatIcon(Context context,String iconUrl){
            ViewUtils.setAvatar(context,ivItemMeetingChatIcon,iconUrl);
        }

        public void setChatTitle(String title){
            tvItemMeetingChatTitle.setText(title);
        }

        public void setChatContent(String content){
            tvItemMeetingChatContent.setText(content);
        }
    }

    /**
     * Row for the local user's own messages; it has no title view, so onBindViewHolder sets only
     * the avatar and the text.
     */
    public static class LocalViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivItemMeetingchatIcon;
        private TextView tvItemMeetingChatContent;

        public LocalViewHolder(View v) {
            super(v);
            ivItemMeetingchatIcon = v.findViewById(R.id.iv_item_meeting_chat_icon);
            tvItemMeetingChatContent = v.findViewById(R.id.tv_item_meeting_chat_content);
        }

        public void setChatIcon(Context context,String iconUrl){
            ViewUtils.setAvatar(context,ivItemMeetingchatIcon,iconUrl);
        }

        public void setChatContent(String content){
            tvItemMeetingChatContent.setText(content);
        }
    }

    /**
     * Notice row with one text view, shared by time stamps and join or leave lines; the adapter
     * builds the finished string before calling setContent.
     */
    public static class ExtendViewHolder extends RecyclerView.ViewHolder {

        private TextView tvItemMeetingChatContent;

        public ExtendViewHolder(View v) {
            super(v);
            tvItemMeetingChatContent = v.findViewById(R.id.tv_item_meeting_chat_content);
        }

        public void setContent(String content){
            tvItemMeetingChatContent.setText(content);
        }
    }

    /**
     * Holds the committed list, computes diffs between submissions on a background thread, then
     * dispatches insert, remove and change notifications to this adapter.
     */
    private final AsyncListDiffer<BMMessageInfo> mDiffer;

    private Context mContext;

    /**
     * Identity is reference equality, so a rebuilt message object with the same data counts as a
     * different item and is shown as a remove plus an insert. Only when the same instance appears
     * in both lists is equals used to decide whether the row must be rebound.
     */
    private static final DiffUtil.ItemCallback<BMMessageInfo> DIFF_CALLBACK = new DiffUtil.ItemCallback<BMMessageInfo>() {
        @Override
        public boolean areItemsTheSame(BMMessageInfo oldItem, BMMessageInfo newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(BMMessageInfo oldItem, BMMessageInfo newItem) {
            return oldItem.equals(newItem);
        }
    };

    public ChatAdapter(Context context){
        mDiffer = new AsyncListDiffer<BMMessageInfo>(this,DIFF_CALLBACK);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout params from the XML, so the params
        // set after the branch give every row full width and content height.
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // Otherwise a time, join or leave notice.
        if (viewType == BMMessageInfo.TypeRemote){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_meeting_chat_remote,null);
            holder = new RemoteViewHolder(view);
        }else if(viewType == BMMessageInfo.TypeLocal){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_meeting_chat_local,null);
            holder = new LocalViewHolder(view);
        }else{
            view = LayoutInflater.from(mContext).inflate(R.layout.item_meeting_chat_extend,null);
            holder = new ExtendViewHolder(view);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The first two branches pick the rows to fill from the holder class; for notice rows the
        // message type then selects time, join or leave text.
        final BMMessageInfo bmMessageInfo = mDiffer.getCurrentList().get(position);
        if (holder instanceof RemoteViewHolder){
            RemoteViewHolder remoteViewHolder = (RemoteViewHolder)holder;
            remoteViewHolder.setChatIcon(mContext,bmMessageInfo.getIcon());
            remoteViewHolder.setChatTitle(bmMessageInfo.getNickName());
            remoteViewHolder.setChatContent(bmMessageInfo.getMessage());
        }else if(holder instanceof LocalViewHolder){
            LocalViewHolder localViewHolder = (LocalViewHolder)holder;
            localViewHolder.setChatIcon(mContext,bmMessageInfo.getIcon());
            localViewHolder.setChatContent(bmMessageInfo.getMessage());
        }else{
            // Only reached for types other than remote and local, since the holder class was
            // chosen from the same type value.
            ExtendViewHolder extendViewHolder = (ExtendViewHolder)holder;
            // getTime is treated as epoch milliseconds and shown in 24-hour form in the default
            // time zone, e.g. a message at 9:05 PM local time shows as 21:05.
            if (bmMessageInfo.getTypeMessage() == BMMessageInfo.TypeTime){
                Date date = new Date();
                date.setTime(bmMessageInfo.getTime());
                SimpleDateFormat ft = new SimpleDateFormat("HH:mm");
                extendViewHolder.setContent(ft.format(date));
            }else if(bmMessageInfo.getTypeMessage() == BMMessageInfo.TypeIn){
                // The string resource is used as a format pattern with the nickname as its single
                // argument.
                extendViewHolder.setContent(String.format(mContext.getResources().getString(R.string.string_meeting_chat_in),bmMessageInfo.getNickName()));
            }else if (bmMessageInfo.getTypeMessage() == BMMessageInfo.TypeOut){
                extendViewHolder.setContent(String.format(mContext.getResources().getString(R.string.string_meeting_chat_out),bmMessageInfo.getNickName()));
            }
        }
    }

    /**
     * Diffing is asynchronous, so getCurrentList may still hold the previous list right after this
     * returns. AsyncListDiffer ignores a resubmission of the same List instance, so callers must
     * pass a new list to trigger an update.
     */
    public void submitList(List<BMMessageInfo> list){
        mDiffer.submitList(list);
    }

    @Override
    public int getItemCount() {
        return mDiffer.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The raw message type serves as the view type, which onCreateViewHolder maps back to a
        // layout.
        BMMessageInfo bmMessageInfo = mDiffer.getCurrentList().get(position);
        return bmMessageInfo.getTypeMessage();
    }
}
