/*
 * Shows toasts with a custom layout, as plain or HTML text, and keeps at most one of them visible.
 * Each call first cancels whichever of the two static toasts exists, then builds a new toast from
 * item_boom_toast. TYPE_UP places it near the top with a 65 dp offset, and any other type centres
 * it. Exceptions are caught and printed, so a toast that fails is simply not shown.
 */
package cn.dalsano.pelnotec.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsano.pelnotec.R;

/**
 * Toast提示类（封装）
 */
public class ToastUtils {
    /**
     * Kept static so that the next call, from any screen, can cancel the toast that is still
     * showing.
     */
    private static Toast toast;
    private static Toast htmlToast;
    public static final int TYPE_UP = 0x00;//默认在上方
    public static final int TYPE_CENTER = 0x01;//居中显示

    /**
     * 防止重复弹出
     */
    public static void showMessage(Context context, int type, String content) {
        if (context == null) {
            return;
        }
        try {
            // Both toasts are cancelled, not just this kind, so a plain message also replaces a
            // pending HTML one.
            if(toast!=null){
                toast.cancel();
                toast=null;
            }
            if(htmlToast!=null){
                htmlToast.cancel();
                htmlToast=null;
            }
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Any type other than TYPE_UP, not only TYPE_CENTER, falls through to the centred
            // branch.
            if(type == TYPE_UP){
                toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,0, DisplayUtil.dip2px(context,65));
            }else{
                toast.setGravity(Gravity.CENTER,0,0);
            }
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_boom_toast, null);
            TextView textView = convertView.findViewById(R.id.tv_toast_messate);
            textView.setText(content);
            toast.setView(convertView);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 防止重复弹出
     */
    public static void showHtmlMessage(Context context, int type, String content, int duration) {
        if (context == null) {
            return;
        }
        try {
            if(toast!=null){
                toast.cancel();
                toast=null;
            }
            if(htmlToast!=null){
                htmlToast.cancel();
                htmlToast=null;
            }
            htmlToast=new Toast(context);
            // The caller's duration is passed straight through, whereas showMessage always uses
            // LENGTH_SHORT.
            htmlToast.setDuration(duration);
            if(type == TYPE_UP){
                htmlToast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,0, DisplayUtil.dip2px(context,65));
            }else{
                htmlToast.setGravity(Gravity.CENTER,0,0);
            }
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_boom_toast, null);
            TextView textView = convertView.findViewById(R.id.tv_toast_messate);
            int imageSize = DisplayUtil.dip2px(context, 14);
            // Each image tag is resolved by parsing its src as a drawable resource id and sizing
            // the drawable to a 14 dp square. A src that is not a number throws
            // NumberFormatException inside fromHtml, and the outer catch then drops the whole
            // toast.
            textView.setText(Html.fromHtml(content, (s)-> {
                int id = Integer.parseInt(s);
                Drawable d = context.getResources().getDrawable(id);
                d.setBounds(0, 0, imageSize, imageSize);
                return d;
            }, null));
            htmlToast.setView(convertView);
            htmlToast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
