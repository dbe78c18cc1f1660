/*
 * Computes the MD5 digest of a string and returns it as 32 hexadecimal characters. One method
 * returns lowercase hex and the other uppercase.
 */
package cn.dalsano.pelnotec.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {


     public static String md5(String string) {
        // Null or empty input returns an empty string and is never hashed.
        if (TextUtils.isEmpty(string)) {

            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // `getBytes()` uses the platform's default charset, so non-ASCII input hashes the
            // bytes of that encoding.
            byte[] bytes = md5.digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with `0xff` turns a signed byte into 0–255. Example: byte -1 becomes
                // 255, which gives "ff".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    // Pads single digits so each byte gives exactly two characters. Example: byte
                    // 5 gives "5", which becomes "05".
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String md5ToUpperCase(String string) {
        if (TextUtils.isEmpty(string)) {

            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            // Same digest and padding as `md5`, then uppercased, so "0a" becomes "0A".
            return result.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }






}
