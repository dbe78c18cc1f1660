/*
 * Holds settings for Logan logging: two directory paths, size limits, a retention period, and a
 * 16-byte key and IV. Instances come only from Builder.build(), since the constructor and setters
 * are private. build copies each Builder field across, and isValid checks the four fields that
 * carry no default.
 */
package com.dianping.logan;

import android.text.TextUtils;

public class LoganConfig {

    /**
     * Defaults are 10 MiB (10,485,760 bytes) per file and 50 MiB for mMinSDCard.
     */
    long mMaxFile = 10 * 1024 * 1024;
    long mMinSDCard = 50 * 1024 * 1024;
    String mCachePath;
    String mPathPath;
    /**
     * Retention of 7 days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, and the L suffix
     * makes the product a long.
     */
    long mDay = 7 * 24 * 60 * 60 * 1000L;
    byte[] mEncryptKey16;
    byte[] mEncryptIv16;
    /**
     * Builder never sets this, so every built config keeps 500.
     */
    long mMaxQueue = 500;

    /**
     * Private, so a config can only be created through Builder.
     */
    private LoganConfig() {
    }

    private void setCachePath(String cachePath) {
        this.mCachePath = cachePath;
    }

    private void setMaxFile(long maxFile) {
        this.mMaxFile = maxFile;
    }

    private void setMinSDCard(long minSDCard) {
        this.mMinSDCard = minSDCard;
    }

    private void setPathPath(String pathPath) {
        this.mPathPath = pathPath;
    }

    private void setDay(long day) {
        this.mDay = day;
    }

    private void setEncryptKey16(byte[] encryptKey16) {
        this.mEncryptKey16 = encryptKey16;
    }

    private void setEncryptIV16(byte[] encryptIv16) {
        this.mEncryptIv16 = encryptIv16;
    }

    /**
     * Valid only when both paths are non-empty and both key and IV are set.
     */
    boolean isValid() {
        return !(TextUtils.isEmpty(mCachePath) || TextUtils.isEmpty(mPathPath)
                || mEncryptKey16 == null || mEncryptIv16 == null);
    }

    /**
     * Builder. mMaxFile, mMinSDCard and mDay have no setters here, so built configs always carry
     * their defaults.
     */
    public static final class Builder {
        long mMaxFile = 10 * 1024 * 1024;
        long mMinSDCard = 50 * 1024 * 1024;
        String mCachePath;
        String mPath;
        /**
         * Also 604,800,000 ms (7 days), but this product is computed in int, which it fits, and
         * then widened to long.
         */
        long mDay = 7 * 24 * 60 * 60 * 1000;

        byte[] mEncryptKey16;
        byte[] mEncryptIv16;

        public Builder() {
        }

        public Builder setCachePath(String cachePath) {
            this.mCachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            this.mPath = path;
            return this;
        }

        public Builder setEncryptIV16(byte[] encryptIv16) {
            this.mEncryptIv16 = encryptIv16;
            return this;
        }

        public Builder setEncryptKey16(byte[] encryptKey16) {
            this.mEncryptKey16 = encryptKey16;
            return this;
        }

        /**
         * Each call creates a new config, so later setter calls on the Builder leave configs
         * already built unchanged. The key and IV arrays are stored by reference, not copied.
         */
        public LoganConfig build() {
            LoganConfig config = new LoganConfig();
            config.setCachePath(mCachePath);
            config.setPathPath(mPath);
            config.setMaxFile(mMaxFile);
            config.setMinSDCard(mMinSDCard);
            config.setDay(mDay);
            config.setEncryptKey16(mEncryptKey16);
            config.setEncryptIV16(mEncryptIv16);
            return config;
        }

    }
}
