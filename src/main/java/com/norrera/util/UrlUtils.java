/*
 * String helpers for building request URLs: add one query parameter, drop a file extension, and
 * join a path onto the server base URL from ServerConfig.
 */
package com.norrera.util;

import android.text.TextUtils;

import com.norrera.config.ServerConfig;

public class UrlUtils {
  public static String appendParam(String url, String key, String value) {
    // Key and value are appended as given, with no URL encoding; an empty key or value returns url
    // unchanged.
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
      return url;
    }
    StringBuilder sb = new StringBuilder();
    sb.append(url);
    if (url.contains("?")) {
      if (url.contains("=")) {
        sb.append("&");
      }
    } else {
      sb.append("?");
    }
    sb.append(key).append("=").append(value);
    return sb.toString();
  }

  public static String stripExtension(String str) {

    if (str == null) {
      return null;
    }

    // Cuts at the last dot, so "a.tar.gz" becomes "a.tar"; a string with no dot comes back whole.
    int pos = str.lastIndexOf(".");

    if (pos == -1) {
      return str;
    }

    return str.substring(0, pos);
  }

  public static String resolveUrl(String url) {
    String joiner = ServerConfig.getServerUrl();
    return joinUrl(joiner, url);
  }

  public static String joinUrl(String joiner, String url) {
    String result;
    try {
      // Any url starting with "http", including "https", is returned as is and the joiner is
      // ignored.
      if (url.startsWith("http")) {
        result = url;
      } else {
        if (joiner.endsWith("/") && url.startsWith("/")) {
          result = joiner + url.substring(1, url.length());
        } else if (joiner.endsWith("/") || url.startsWith("/")) {
          result = joiner + url;
        } else {
          result = joiner + "/" + url;
        }
      }
    } catch (Exception e) {
      result = "";
    }
    return result;
  }
}
