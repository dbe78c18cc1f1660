/*
 * String markers for main and auxiliary streams, plus the quality levels that toggleVideoStream
 * accepts.
 */
package cn.dalsano.boomcore.adapter;

public class BCBoomConstants {

    public final static String TAB_SUBOF = "subOf"; //辅流的代码标识
    public final static String TAB_MAINOF = "mainOf"; //主流的代码标识

    public enum TypeStreamQuality {
        Type_Stream_NONE,
        Type_Stream_HD,
        Type_Stream_Low,
    }
}
