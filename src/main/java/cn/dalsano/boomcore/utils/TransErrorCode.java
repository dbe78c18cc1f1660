package cn.dalsano.boomcore.utils;

/**
 * Maps a failure code to a 2000-range code; any code not listed falls through to 2000.
 */
public class TransErrorCode {

    public static int TranErrorCodeFromFailedCode(int failedCode) {
        switch(failedCode) {
            case 1:
                return 2002;
            case 10:
                return 2022;
            case 14:
                return 2015;
            case 17:
                return 2016;
            case 19:
                return 2017;
            case 22:
                return 2018;
            case 28:
                return 2019;
            case 34:
                return 2020;
            case 20:
                return 2021;
        }

        // Checked between the two switches; the first switch's codes lie below this range and the
        // second switch's codes above none of it, so order does not change results.
        if ((failedCode >= 3072) && (failedCode < 3328)) {
            return 2013;
        }

        switch(failedCode) {
            case 0x0201:
                return 2005;
            case 0x0202:
                return 2006;
            case 0x0301:
                return 2007;
            case 0x0401:
                return 2008;
            case 0x0501:
                return 2009;
            case 0x0502:
                return 2010;
            case 0x0602:
                return 2012;
            case 0x0701:
                return 2001;
        }
        return 2000;
    }
}
