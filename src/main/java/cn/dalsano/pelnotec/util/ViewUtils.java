/*
 * Stateless helpers for meeting screens. They compute touch distance and portrait sizes, map audio
 * levels to mic icons, add a label to screen-share streams, change focus and visibility while
 * tolerating null views, load avatars through Glide, and space out invitation codes. Each method
 * works only from its arguments, so they can be called in any order.
 */
package cn.dalsano.pelnotec.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMConstants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class ViewUtils {

    /**
     * Euclidean distance between the two points; for example, (0,0) to (3,4) gives sqrt(9+16) = 5.
     */
    public static float calDistance(float x1, float y1, float x2, float y2) {
        float v = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        return (float) Math.sqrt(v);
    }

    /**
     * 获取MeetingToolBar音量图标
     */
    public static int getAudioLevelIcon(final int level) {
        // Levels below 2, including negative values, give icon 0; 2 to 4 give icon 1; 5 to 6 give
        // icon 2; 7 to 8 give icon 3; anything above 8 gives icon 4.
        if (level < 2) {
            return R.mipmap.iv_meeting_ul_mic_0;
        } else if (level <= 4) {
            return R.mipmap.iv_meeting_ul_mic_1;
        } else if (level <= 6) {
            return R.mipmap.iv_meeting_ul_mic_2;
        } else if (level <= 8) {
            return R.mipmap.iv_meeting_ul_mic_3;
        } else {
            return R.mipmap.iv_meeting_ul_mic_4;
        }
    }

    /**
     * 获取UserList音量图标
     */
    public static int getAudioLevelULIcon(final int level) {
        // Returns the same icon as getAudioLevelIcon for every level, since the thresholds and
        // resources are identical.
        if (level < 2) {
            return R.mipmap.iv_meeting_ul_mic_0;
        } else if (level <= 4) {
            return R.mipmap.iv_meeting_ul_mic_1;
        } else if (level <= 6) {
            return R.mipmap.iv_meeting_ul_mic_2;
        } else if (level <= 8) {
            return R.mipmap.iv_meeting_ul_mic_3;
        } else {
            return R.mipmap.iv_meeting_ul_mic_4;
        }
    }

    public static String getScreenSuffix(Context context, BMConstants.TypeStreamModel streamModel) {
        if (context == null) {
            return "";
        }
        // Only the TypeScreen and TypeTouping models get the localized suffix. A null context or
        // any other model, including null, yields an empty string.
        return (streamModel == BMConstants.TypeStreamModel.TypeScreen
                || streamModel == BMConstants.TypeStreamModel.TypeTouping)
                ? context.getResources().getString(R.string.string_meeting_screen_suffix)
                : "";
    }

    /**
     * 是否是竖屏
     */
    public static boolean isPortrait(Context context) {
        // Unlike most helpers here, this does not guard against a null context.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    public static void requestFocus(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        // requestFocusFromTouch also takes focus while the device is in touch mode, leaving touch
        // mode if needed.
        view.requestFocusFromTouch();
    }


    public static void setAvatar(Context context, ImageView imageView, String url) {
        if (context == null || imageView == null) {
            return;
        }
        // A null or empty url loads the bundled default icon with centre crop only. Otherwise the
        // remote image is sized to 150x150 with the circle-crop transform applied, and the default
        // icon is shown while it loads and if it fails.
        if (TextUtils.isEmpty(url)) {
            RequestBuilder mRequestBuilder = Glide.with(context)
                    .load(R.mipmap.iv_meeting_user_icon)
                    .centerCrop();
            mRequestBuilder.into(imageView);
        } else {
            RequestBuilder mRequestBuilder = Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .override(150, 150)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.mipmap.iv_meeting_user_icon)
                    .error(R.mipmap.iv_meeting_user_icon);
            mRequestBuilder.into(imageView);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        // A view that already has the requested visibility is left untouched, and a null view is
        // ignored.
        if (view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * 宽高互换9:16
     */
    public static PointF swapHW(final int width, final int tar_height) {
        // Height is 16/9 of the width, capped at tar_height. For example, width 900 gives 1600, so
        // with tar_height 1200 the result is (900, 1200). The int cast truncates: width 100 gives
        // 177.
        int height = (int) ((double) width * 1.0 / 9 * 16);
        if (height > tar_height) {
            height = tar_height;
        }
        return new PointF(width, height);
    }

    /**
     * 格式化邀请码
     */
    public static String toSplit(String pin) {
        if (TextUtils.isEmpty(pin)) {
            return pin;
        }
        try {
            StringBuffer sb = new StringBuffer();
            // Groups the characters as 3, then 4, then the rest: "12345678" becomes "123 4567 8"
            // and "12345" becomes "123 45". Three characters or fewer are returned as they are,
            // and so are null and empty input.
            if (pin.length() > 7) {
                sb.append(pin.substring(0, 3));
                sb.append(" ");
                sb.append(pin.substring(3, 7));
                sb.append(" ");
                sb.append(pin.substring(7, pin.length()));
            } else if (pin.length() > 3) {
                sb.append(pin.substring(0, 3));
                sb.append(" ");
                sb.append(pin.substring(3, pin.length()));
            } else {
                sb.append(pin);
            }
            return sb.toString();
        } catch (Exception e) {
        }
        return pin;
    }
}
