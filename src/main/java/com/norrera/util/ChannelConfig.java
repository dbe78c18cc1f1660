/*
 * Holds two fixed tables of channel names and channel codes and reads the app's channel string
 * from its manifest meta-data. getChannel does not consult either table; it returns whatever the
 * BOOM_CHANNEL entry holds.
 */
package com.norrera.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelConfig {
  /**
   * Names, including numbered series such as baifen1 to baifen10, youmi1 to youmi10 and duomeng1
   * to duomeng10. The array has 108 entries, the same count as CHANNEL_CODES, so any index into
   * one is in range for the other.
   */
  public static final String[] CHANNEL_NAMES = {
      "appchina", "baoruan", "wangyiweibo", "360liulanqi", "lexun", "huajun", "tongbu",
      "suning", "haixin",
      "aliyun", "amazon", "feifan", "sougoumarket", "weixinguangdiantong", "taobaozhushou",

      "baifen1", "baifen2", "baifen3", "baifen4", "baifen5",
      "baifen6", "baifen7", "baifen8", "baifen9", "baifen10",

      "youmi1", "youmi2", "youmi3", "youmi4", "youmi5",
      "youmi6", "youmi7", "youmi8", "youmi9", "youmi10",
      "weiju",
      "daoyoudao1", "daoyoudao2", "daoyoudao3",

      "wanpu1", "wanpu2", "wanpu3", "wanpu4", "wanpu5",
      "wanpu6", "wanpu7", "wanpu8", "wanpu9", "wanpu10",

      "jiashi1", "jiashi2", "jiashi3", "jiashi4", "jiashi5",

      "duomeng1", "duomeng2", "duomeng3", "duomeng4", "duomeng5",
      "duomeng6", "duomeng7", "duomeng8", "duomeng9", "duomeng10",

      "nduo",

      "wandoujia",
      "mm",
      "mumayi",
      "anzhi",
      "3g",
      "_360",
      "youyi",
      "tencent",
      "wangyi",
      "jifeng",
      "souhu",
      "10mao",
      "android",
      "meizu",
      "liqu",
      "maolai",
      "baidu",
      "weixin",
      "zhifubao",
      "mshangpin",
      "kexin",
      "feiliu",
      "lianxiang",
      "huaweizhihuyun",
      "coolpad",
      "aolai",
      "xiaomi",
      "sanxing",
      "sina",
      "shangpin",
      "jingli",
      "oppo",
      "weibo",
      "wostore",
      "uc",
      "sougou",
      "jiuyao",
      "ShangPinTest",
      "huawei101",
      "toutiao_shangpin",
      "toutiao_ts",
      "vivo",
      "hm_oblue_001"
  };

  /**
   * Codes as strings, grouped in the same block sizes as CHANNEL_NAMES: 15 single entries, then
   * runs of 10, 10 plus one, 3, 10, 5 and 10, then 44 single entries.
   */
  public static final String[] CHANNEL_CODES = {
      "9", "64", "71", "72", "73", "74", "75", "76", "77", "78",
      "79", "80", "81", "87", "89",

      "58001", "58002", "58003", "58004", "58005",
      "58006", "58007", "58008", "58009", "58010",

      "55001", "55002", "55003", "55004", "55005",
      "55006", "55007", "55008", "55009", "55010",
      "65",
      "660001", "660002", "660003",

      "57001", "57002", "57003", "57004", "57005",
      "57006", "57007", "57008", "57009", "57010",

      "670001", "670002", "670003", "670004", "670005",

      "57001", "57002", "57003", "57004", "57005",
      "57006", "57007", "57008", "57009", "57010",
      "10",
      "12",
      "13",
      "14",
      "15",
      "16",
      "18",
      "19",
      "20",
      "22",
      "23",
      "24",
      "26",
      "27",
      "28",
      "29",
      "3",
      "33",
      "36",
      "37",
      "4",
      "40",
      "43",
      "45",
      "47",
      "48",
      "5",
      "50",
      "51",
      "52",
      "6",
      "620001",
      "630001",
      "61",
      "69",
      "68",
      "70",
      "7",
      "123456789",
      "101",
      "102",
      "103",
      "10001",
      "2001"
  };

  public static String getChannel(Context context) {
    String code = "";
    try {
      // GET_META_DATA is needed for metaData to be filled in; without the flag that field is null.
      ApplicationInfo appInfo = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      // Result cases: the entry's string value; null if metaData exists but holds no string under
      // BOOM_CHANNEL; or "" when any exception occurs, such as a NullPointerException when the
      // manifest has no meta-data at all.
      code = appInfo.metaData.getString("BOOM_CHANNEL");
    } catch (Exception e) {
    }
    return code;
  }

}
