/*
 * Converts a numeric failure code into a BCConstant.ErrorCode value. Listed small codes map one to
 * one, any code from 3072 up to 3327 means a released room, and a second set of hex codes maps to
 * connection and media errors; everything else becomes BC_ERROR_UNKNOWN.
 */
package cn.dalsano.boomcore.utils;

import cn.dalsano.boomcore.BCConstant;

public class TransErrorCode {

    /**
     * Checks run in order: first switch, then range, then second switch. No case of either switch
     * falls in the range, so the order does not change any result. Example: 3100 misses the first
     * switch and returns BC_ERROR_RELEASE_ROOM, while 0x0202 (514) returns BC_ERROR_ICE_FAILED.
     */
    public static int TranErrorCodeFromFailedCode(int failedCode) {
        switch(failedCode) {
            case 1:
                return BCConstant.ErrorCode.BC_ERROR_INVALID_URI;
            case 10:
                return BCConstant.ErrorCode.BC_ERROR_IGNORE;
            case 14:
                return BCConstant.ErrorCode.BC_ERROR_PASSWORD;
            case 17:
                return BCConstant.ErrorCode.BC_ERROR_MEETING_NT_STARTED;
            case 19:
                return BCConstant.ErrorCode.BC_ERROR_NUMBER_LIMIT;
            case 22:
                return BCConstant.ErrorCode.BC_ERROR_REMOVE_MEETING;
            case 28:
                return BCConstant.ErrorCode.BC_ERROR_MEETING_LOCK;
            case 34:
                return BCConstant.ErrorCode.BC_ERROR_WAITFOR_MASTER;
            case 20:
                return BCConstant.ErrorCode.BC_ERROR_ENHANCE;
        }

        // The upper bound is exclusive, so the range covers 0x0C00 through 0x0CFF.
        if ((failedCode >= 3072) && (failedCode < 3328)) {
            return BCConstant.ErrorCode.BC_ERROR_RELEASE_ROOM;
        }

        switch(failedCode) {
            case 0x0201:
                return BCConstant.ErrorCode.BC_ERROR_PEERCONNECTION;
            case 0x0202:
                return BCConstant.ErrorCode.BC_ERROR_ICE_FAILED;
            case 0x0301:
                return BCConstant.ErrorCode.BC_ERROR_PEERCONNECTION_NOT_FOUNT;
            case 0x0401:
                return BCConstant.ErrorCode.BC_ERROR_STREAM_MEDIA;
            case 0x0501:
                return BCConstant.ErrorCode.BC_ERROR_RESET_STREAM;
            case 0x0502:
                return BCConstant.ErrorCode.BC_ERROR_ADD_LOCAL_STREAM;
            case 0x0602:
                return BCConstant.ErrorCode.BC_ERROR_SESSION_CLOSE;
            case 0x0701:
                return BCConstant.ErrorCode.BC_ERROR_PERMISSION_DENIED;
        }
        // Reached for 0, negatives and every unlisted code, including neighbours of listed ones
        // such as 2 or 0x0203.
        return BCConstant.ErrorCode.BC_ERROR_UNKNOWN;
    }
}
