/*
 * Maps each meeting error kind to a user-facing message in the SDK's chosen language.
 * `getErrorInfo` reads the language from `BMMeetingUISDK` once per call. English and Chinese get
 * fixed strings inline. Any other language falls through to the app's string resources, so those
 * strings follow the device locale instead. Adding an enum constant needs a matching case here, or
 * callers get an empty string.
 */
package cn.dalsano.pelnotec.util;

import android.content.Context;

import cn.dalsano.pelnotec.BMMeetingUISDK;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMConstants.TypeLanguage;

public class ErrorInfoUtils {


    /**
     * Error kinds a caller can ask about; each constant has its own case in `getErrorInfo`.
     */
    public enum TypeErrorInfo{

        TypeErrorJoin,TypeErrorNumberTP,TypeErrorNumber,TypeErrorJoined,TypeErrorUseTPEnter,
        TypeErrorEnterPwd,TypeErrorPwd,TypeErrorNotStartup,TypeErrorNumberInvalid, TypeErrorCreateNet,TypeErrorCreate,

    }



    /**
     * Needs a non-null context only when the language is neither English nor Chinese, because only
     * then are resources read.
     */
    public static String getErrorInfo(Context context,TypeErrorInfo type){

        // Read on every call, so a language change in the SDK takes effect on the next message
        // without caching.
        TypeLanguage typeLanguage = BMMeetingUISDK.getLanguage();

        // A null `type` makes the switch throw a `NullPointerException` before any case runs.
        switch (type) {
            case TypeErrorJoin:

                // Example: with `TypeEnglish` and `TypeErrorJoin` this returns the English network
                // hint. With `TypeChina` it returns the Chinese one. With any other language it
                // returns `string_meeting_error_sdk_join` from resources.
                if(typeLanguage ==  TypeLanguage.TypeEnglish){

                    return  "Failed to join the conference. Please check the network settings";

                }else if(typeLanguage ==  TypeLanguage.TypeChina){


                    return  "加入会议失败, 请检查网络设置";
                }


                // Each case ends in a return, so no case falls through into the next one.
                return  context.getResources().getString(R.string.string_meeting_error_sdk_join);


            case TypeErrorNumberTP:


                if(typeLanguage ==  TypeLanguage.TypeEnglish){

                    return  "Please input the correct projection code or Meeting ID";

                }else if(typeLanguage ==  TypeLanguage.TypeChina){


                    return  "请输入正确的投屏码或会议号";
                }


                return context.getResources().getString(R.string.string_meeting_error_sdk_numbertp);


            case TypeErrorNumber:


                if(typeLanguage ==  TypeLanguage.TypeEnglish){

                    return  "Conference number error, please re-enter";

                }else if(typeLanguage ==  TypeLanguage.TypeChina){


                    return  "会议号错误，请重新输入";
                }


                return context.getResources().getString(R.string.string_meeting_error_sdk_number);


            case TypeErrorJoined:

                if(typeLanguage ==  TypeLanguage.TypeEnglish){

                    return  "The current account has joined the current meeting";

                }else if(typeLanguage ==  TypeLanguage.TypeChina){


                    return  "当前账号已加入当前会议";
                }


                return context.getResources().getString(R.string.string_meeting_error_sdk_joined);

            case TypeErrorUseTPEnter:


                if(typeLanguage ==  TypeLanguage.TypeEnglish){

                    return  "Please use the Screen sharing to join";

                }else if(typeLanguage ==  TypeLanguage.TypeChina){


                    return  "请使用投屏加入";
                }


                return context.getResources().getString(R.string.string_meeting_error_sdk_usetpenter);


            case TypeErrorEnterPwd:


                if(typeLanguage ==  TypeLanguage.TypeEnglish){

                    return  "Enter pwd";

                }else if(typeLanguage ==  TypeLanguage.TypeChina){


                    return  "请输入密码";
                }


                return context.getResources().getString(R.string.string_meeting_error_sdk_enterpwd);

            case TypeErrorPwd:


                if(typeLanguage ==  TypeLanguage.TypeEnglish){

                    return  "Conference password error, please re-enter";

                }else if(typeLanguage ==  TypeLanguage.TypeChina){


                    return  "会议密码错误，请重新输入";
                }


                return context.getResources().getString(R.string.string_meeting_error_sdk_pwd);

            case TypeErrorNotStartup:

                if(typeLanguage ==  TypeLanguage.TypeEnglish){

                    return  "The meeting has not started yet, waiting for the host to enter";

                }else if(typeLanguage ==  TypeLanguage.TypeChina){


                    return  "会议暂未开始，等待主持人进入";
                }


                return context.getResources().getString(R.string.string_meeting_error_sdk_notstartup);

            case TypeErrorNumberInvalid:
                if(typeLanguage ==  TypeLanguage.TypeEnglish){

                    return  "Invalid Meeting ID, please re-enter";

                }else if(typeLanguage ==  TypeLanguage.TypeChina){

                    return  "会议号无效，请重新输入";
                }


                return context.getResources().getString(R.string.string_meeting_error_sdk_numberinvalid);

            case TypeErrorCreateNet:
                if(typeLanguage ==  TypeLanguage.TypeEnglish){

                    return  "Failed to create a new meeting. Please check the network settings";

                }else if(typeLanguage ==  TypeLanguage.TypeChina){

                    return  "新建会议失败, 请检查网络设置";
                }


                return context.getResources().getString(R.string.string_meeting_error_sdk_createnet);

            case TypeErrorCreate:
                if(typeLanguage ==  TypeLanguage.TypeEnglish){

                    return  "New meeting failed";

                }else if(typeLanguage ==  TypeLanguage.TypeChina){

                    return  "新建会议失败";
                }


                return context.getResources().getString(R.string.string_meeting_error_sdk_create);

        }


        // Reached only if `type` matches none of the cases above, for example a constant added to
        // the enum without a case.
        return "";
    }

}
