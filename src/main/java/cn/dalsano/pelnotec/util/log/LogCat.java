/*
 * Sends log text through one process-wide instance. The static debug, error, info and warn calls
 * return early when releasAble is set. Otherwise they build a tagged line with the level and
 * thread ids and pass it to the most recently constructed subclass. That instance queues the line
 * for the file writer when file output was enabled, then passes it to the abstract logging method.
 * File names join the directory path with the current date, and a background thread deletes files
 * older than FileExpiredTime when the date changes.
 */
package cn.dalsano.pelnotec.util.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class LogCat {

    public enum LogLevel {
        DEBUG,
        ERROR,
        WARN,
        INFO
    }

    private final static String TAG = "RTC_log_";

    private Context context;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /**
     * Set by each constructor, so the newest subclass receives every message and older instances
     * stop receiving any.
     */
    private static LogCat instance;
    private volatile long saveCount = 0;
    private boolean fileAble;

    /**
     * When true, every static logging method returns before formatting, so neither the file nor
     * logging() sees anything.
     */
    private static boolean releasAble;
    private static String filePath;
    private static String fileName;
    /**
     * Defaults to 48 hours (172,800,000 ms) and is overwritten by the four-argument constructor
     * whether or not fileAble is set.
     */
    private static long FileExpiredTime = 48 * 60 * 60 * 1000;

    /**
     * filePath is joined directly to the date-based name, so it needs its own trailing separator:
     * "/logs/" gives "/logs/" + yyyyMMdd + "log.txt". The context is stored only when file output
     * is on.
     */
    public LogCat(Context context, boolean fileAble, String filePath, long expiredTime) {
        instance = this;
        this.fileAble = fileAble;
        FileExpiredTime = expiredTime;
        if (this.fileAble) {
            this.context = context;
            LogCat.filePath = filePath;
            LogCat.fileName = filePath + newFileName();
            //初始化日志存储线程
            LogFileWriterThread.getInstance().init(fileName);
        }
    }

    /**
     * Makes this subclass the receiver without file output; the static path, name and expiry keep
     * whatever values they had before.
     */
    public LogCat() {
        instance = this;
    }

    public static void setReleasAble(boolean releasAble) {
        LogCat.releasAble = releasAble;
    }

    /**
     * 清理过期文件
     */
    public static void clearExpiredFile() {
        // Starts a new thread on each call. It does nothing unless a file name was set by a
        // constructor with file output on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(fileName)) {
                        return;
                    }
                    final long currentTime = System.currentTimeMillis();
                    final File fdir = new File(filePath);
                    File[] fs = fdir.listFiles();
                    // These debug calls go back through makeLog, so with file output on, the
                    // cleanup trace is written into the current log.
                    debug("NBMLogCat.ClearExpiredFile : " + LogCat.FileExpiredTime);
                    if (fs == null || fs.length == 0) {
                        return;
                    }
                    for (File f : fs) {
                        // That one named file is always skipped, and only regular files whose last
                        // change is at least FileExpiredTime old are deleted; subdirectories are
                        // left alone.
                        if (null != f && "SoftKey01.dk".equals(f.getName())) {
                            continue;
                        }
                        debug("NBMLogCat.ClearExpiredFile : " + currentTime + " : " + f.lastModified() + " : " + (currentTime - f.lastModified()) + " : " + f.getName());
                        if (f.isFile() && (currentTime - f.lastModified()) >= LogCat.FileExpiredTime) {
                            f.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String getFilePath() {
        // Returns null until a subclass has been constructed, even if the static path is already
        // set.
        if (instance == null) {
            return null;
        }
        return filePath;
    }

    public static String getFileName() {
        if (instance == null) {
            return null;
        }
        return fileName;
    }

    private String newFileName() {
        return sdf.format(new Date()) + "log.txt";
    }

    public static void debug(String text) {
        if (releasAble) {
            return;
        }
        makeLog(LogLevel.DEBUG, text);
    }

    public static void error(String text) {
        if (releasAble) {
            return;
        }
        makeLog(LogLevel.ERROR, text);
    }

    public static void error(String text, Throwable tr) {
        if (releasAble) {
            return;
        }
        makeLog(LogLevel.ERROR, text + "\n" + Log.getStackTraceString(tr));
    }

    public static void info(String text) {
        if (releasAble) {
            return;
        }
        makeLog(LogLevel.INFO, text);
    }

    public static void warn(String text) {
        if (releasAble) {
            return;
        }
        makeLog(LogLevel.WARN, text);
    }

    private static void makeLog(LogLevel level, String text) {
        if (instance != null) {
            StringBuffer sb = new StringBuffer(TAG);
            sb.append(" ");
            sb.append(level.name());
            sb.append(": ");
            // tid is the OS thread id and pid holds the Java Thread id, so a line reads like
            // "RTC_log_ DEBUG:  [ 1234 : 2 ] text".
            int tid = android.os.Process.myTid();
            long pid = Thread.currentThread().getId();
            sb.append(" [ " + tid + " : " + pid + " ] ");
            sb.append(text);
            // The line goes to the file queue first and then to the subclass; the writer adds its
            // own timestamp and newline.
            instance.writeLog(sb.toString());
            instance.logging(level, sb.toString());
        }
    }

    /**
     * Subclasses receive the fully formatted line for every message that passes the releasAble
     * check, whether or not file output is on.
     */
    public abstract void logging(LogLevel level, String text);

    private void writeLog(String text) {
        if (fileAble) {
            //写入日志文件
            LogFileWriterThread.getInstance().put(text);
        }
        saveCount++;
        // The date-based file name is rechecked only every 500 lines, and only when logging to a
        // file. When the day has changed, the writer restarts on the new file and expired files
        // are cleared. Lines logged after midnight but before the check still go to the old file.
        if (fileAble && saveCount >= 500) {
            //更新文件名
            saveCount = 0;
            String fnew = filePath + newFileName();
            // Full paths are compared, so only a change of date restarts the writer; otherwise the
            // reset counter simply delays the next check by 500 lines.
            if (!fnew.equals(fileName)) {
                fileName = fnew;
                //下一个日志文件
                LogFileWriterThread.getInstance().unInit();
                LogFileWriterThread.getInstance().init(fileName);
                //清理过期文件
                clearExpiredFile();
            }
        }
    }
}
