/*
 * Gathers constants shared across the SDK: a version string, two label fragments that
 * BMParticipantVM matches against user data or appends to it, enums naming UI controls, states,
 * roles and message codes, and plain int codes. Nothing here holds state; other classes read these
 * values and switch on the enums.
 */
package cn.dalsano.pelnotec.sdk;

public class BMConstants {

  public static final String BM_VERSION = "2.2.1";

  /**
   * BMParticipantVM leaves any user whose BCUser pos contains this text out of its published user
   * rows.
   */
  public static final String LABEL_TOUPINGMA = "_toupingma";
  /**
   * Appended to a user ID in BMParticipantVM to form a second subject tag, so user "u1" gets
   * "u1_screen".
   */
  public static final String LABEL_SCREEN = "_screen";
  public static final String LABEL_ROOM_CONTROL_TRUE = "enabled";

  public enum TypeLanguage {
    TypeSystem,
    TypeChina,
    TypeEnglish,
  }

  public enum TypeMeetingSetting {
    TypeNotice,
    TypeVideoMir,
    TypeAudioOutputMode,
    TypeHorizontalSubVideo,
  }

  public enum TypeScreenOrientation {
    Orientation_Left,
    Orientation_Top,
    Orientation_Right,
    Orientation_Bottom,
  }

  /**
   * Declaration order sets each constant's ordinal() and natural ordering, so inserting or moving
   * a code here changes those values for any code that stores or compares them; errors come first,
   * then state notices.
   */
  public enum MessageCode {
    //错误
    MC_ERROR_RELEASE_ROOM,//房间已关闭
    MC_ERROR_ERROR_PASSWORD,//密码错误
    MC_ERROR_MEETING_NT_STARTED,//会议未开始
    MC_ERROR_NUMBER_LIMIT,//超过人数上限
    MC_ERROR_REMOVE_MEETING,//移除会议
    MC_ERROR_MEETING_LOCK,//房间已锁定
    MC_ERROR_WAITFOR_MASTER,//等待主持人入会
    MC_ERROR_UNKNOWN,//未知错误
    MC_ERROR_ENHANCE,//抗环境噪音功能升级提示
    //状态
    MC_ROOM_CLOSE,//会议室关闭
    MC_NET_ERROR,//网络错误
    MC_LOCAL_EVICT,//自己被踢
    MC_REMOTE_EVICT,//其他人被踢
    MC_USER_AUDIOOFF_SELFOPENAUDIO,//全员静音，允许自我解除静音
    MC_ROOM_AUDIOOFF_OPEN,//房间全员静音打开
    MC_ROOM_AUDIOOFF_CLOSE,//房间全员静音关闭
    MC_ROOM_VIDEO_ENABLE_OPEBN,//允许上传视频
    MC_ROOM_VIDEO_ENABLE_CLOSE,//不允许上传视频
    MC_ROOM_AUDIO_ENABLE_OPEBN,//允许上传音频
    MC_ROOM_AUDIO_ENABLE_CLOSE,//不允许上传音频
    MC_ROOM_SCREEN_NOT_OPEN_VIDEO,//请选开启视频后再开启屏幕共享
    MC_ROOM_SCREEN_OPEN_TIPS,//开启屏幕共享提示
    MC_ROOM_MASTER_LEFT_MASTER_CHANGE_LOCAL,//主持人已离开，您已经成为主持人
    MC_ROOM_MASTER_CHANGE_LOCAL,//本地设置为主持人
    MC_ROOM_MASTER_CHANGE_REMOTE,//其他人设置为主持人
    MC_ROOM_MANAGER_CHANGE_LOCAL,//本地设置为管理员
    MC_ROOM_MANAGER_CHANGE_REMOTE,//其他人设置为管理员
    MC_ROOM_OTHER_CHANGE_REMOTE,//其他人设置为与会者
    MC_ROOM_FAILD_PUBLISH,//推流失败
    MC_USER_JOIN,//加入房间
    MC_USER_LEAVE,//离开房间
    MC_USER_REJOINED,//与会者，被踢后重新加入房间
    MC_USER_MIC_MASTER_OPEN,//主持人打开麦克风
    MC_USER_MIC_MSSTER_CLOSE,//主持人关闭麦克风
    MC_USER_MIC_LOCAL_OPEN,//本地打开麦克风
    MC_USER_MIC_LOCAL_CLOSE,//本地关闭麦克风
    MC_USER_VIDEO_LOCAL_OPEN,//本地打开摄像头
    MC_USER_VIDEO_LOCAL_CLOSE,//本地关闭摄像头
    MC_USER_NAME_LOCAL_CHANGE,//本地修改昵称
    MC_SCREEN_ERROR_ENTER_CONFIG,//开启屏幕共享时，进入房间配置错误
    MC_SCREEN_ROOM_JOIN_SUCCESS,//开启屏幕共享时，进入房间成功
  }

  public enum TypeMessageRole {
    Local,
    Remote,
    RemoteMaster,
    RemoteManager,
  }

  public enum TypeStreamModel {
    TypeMain,
    TypeScreen,
    TypeTouping,
  }

  public enum TypeVideoView {
    ViewMain,
    ViewGrid,
    ViewUser,
  }

  /**
   * UIEnableState, UICheckState and UIVisibility each combine two set values with UNCHANGE, but in
   * different orders, so their ordinals do not line up with each other.
   */
  public enum UIEnableState {
    TRUE,
    FALSE,
    UNCHANGE,
  }

  public enum UICheckState {
    TRUE,
    FALSE,
    UNCHANGE,
  }

  public enum UIVisibility {
    UNCHANGE,
    Visibility,
    Gone,
  }

  public static final int REQUEST_CODE_SCREEN_PRIMISSION = 801;
  public static final int RESULT_CODE_SCREEN_SHARE = 901;

  /**
   * Sixteen int codes from 0 to 15 with no gaps; apart from Local, they form five groups of three
   * in the fixed order Master, Manager, Other, so within each group Master has the smallest value.
   */
  public static final int Screen_Master = 0;
  public static final int Screen_Manager = 1;
  public static final int Screen_Other = 2;
  public static final int Local = 3;
  public static final int AV_Master = 4;
  public static final int AV_Manager = 5;
  public static final int AV_Other = 6;
  public static final int A_Master = 7;
  public static final int A_Manager = 8;
  public static final int A_Other = 9;
  public static final int V_Master = 10;
  public static final int V_Manager = 11;
  public static final int V_Other = 12;
  public static final int Master = 13;
  public static final int Manager = 14;
  public static final int Other = 15;

  public enum TypeSwap {
    Type_Screen,
    Type_Local,
    Type_Other,
  }

  /**
   * BMRoomStateVM starts its room state at Leave and changes it only through setRoomState.
   */
  public enum TypeRoomState {
    Joined,
    Leave,
  }

  public enum TypeControllerUI {
    TypeController,
    TypeControllerUIMic,
    TypeControllerUICamera,
    TypeControllerUIUser,
    TypeControllerUIScreen,
    TypeControllerUISwitchCamera,
    TypeControllerUISwitchSpeak,
    TypeControllerUIMain,
    TypeControllerUIChangeName,
    TypeControllerUIChangeMaster,
    TypeControllerUIChangeManager,
    TypeControllerUIEvicted,
    TypeControllerUIMeetingEnd,
    TypeControllerUIReleaseRoom,
    TypeControllerUILeaveRoom,
    TypeControllerUICFRoomId,
    TypeControllerUIInvitation,
    TypeControllerUIChat,
    TypeControllerUILock,
    TypeControllerUISetting,
    TypeControllerUIAllMic,
    TypeControllerUserNumber,
    TypeControllerEnhance,
    TypeControllerHSV,
  }

  public enum UIAVEnable {
    MIC,
    VIDEO,
    ALL,
    NONE,
  }

}
