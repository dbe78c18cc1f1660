/*
 * Buffers log lines in a capped in-memory queue and drains them to one file from a background
 * thread. put stamps each line with the time and drops the oldest line when more than 800 are
 * waiting. init stops any earlier writer and starts a thread that appends to the named file,
 * sleeping 5 seconds whenever the queue is empty. unInit stops and joins that thread and closes
 * the streams. Because the singleton's queue is not cleared, lines still pending when the file
 * changes are written to the new file.
 */
package cn.dalsano.pelnotec.util.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class LogFileWriterThread {

    private static LogFileWriterThread mInstance = null;
    /**
     * One static formatter serves every call; it is used only inside the synchronized put on the
     * singleton.
     */
    private static SimpleDateFormat msgDft = new SimpleDateFormat("MM-dd_HH:mm:ss.SSS", Locale.CHINA);

    private final String TAG = "LogFileWriterThread";
    private LinkedBlockingQueue<String> mQueue = new LinkedBlockingQueue<String>();
    private final int Size_Queue = 800;

    /**
     * volatile so that the writer thread sees unInit's false and leaves its loop, though only
     * after any 5 s sleep in progress ends.
     */
    private volatile boolean isRuning;
    private Thread mWriteThread;

    private BufferedWriter bw;
    private FileOutputStream fos;

    private LogFileWriterThread() {
        this.isRuning = false;
        this.mWriteThread = null;
        this.bw = null;
        this.fos = null;
    }

    public static synchronized LogFileWriterThread getInstance() {
        if (mInstance == null) {
            mInstance = new LogFileWriterThread();
        }
        return mInstance;
    }

    public void init(final String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // Joins the previous thread and closes its streams before the new file is used. A null or
        // empty name leaves the current writer running.
        unInit();
        isRuning = true;
        mWriteThread = new Thread(new Runnable() {
            public void run() {
                File file = new File(fileName);
                while (isRuning) {
                    try {
                        // With an empty queue the thread sleeps 5 s, so a line can wait that long
                        // before it is written. The file is created only once there is something
                        // to write.
                        if (mQueue.size() <= 0) {
                            Thread.sleep(5 * 1000);
                            continue;
                        } else {
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Streams are opened lazily in append mode and reused across passes. After
                        // an error they are closed and set to null, so the next pass reopens them.
                        if (fos == null) {
                            fos = new FileOutputStream(file, true);
                        }
                        if (bw == null) {
                            bw = new BufferedWriter(new OutputStreamWriter(fos));
                        }
                        // One line is written per pass, and the buffer is flushed only when the
                        // queue becomes empty, so a burst of lines shares one flush.
                        String line = mQueue.poll();
                        bw.write(line);
                        if (mQueue.isEmpty()) {
                            bw.flush();
                        }
                    } catch (Exception e) {
                        // Any failure, including a write error, closes both streams and the loop
                        // carries on; the line that failed was already polled and is lost.
                        Log.d(TAG, "init : " + e.getMessage());
                        if (bw != null) {
                            try {
                                bw.close();
                                bw = null;
                            } catch (Exception e1) {
                                Log.d(TAG, "init : " + e1.getMessage());
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                                fos = null;
                            } catch (Exception e1) {
                                Log.d(TAG, "init : " + e1.getMessage());
                            }
                        }
                    }
                }
            }
        });
        mWriteThread.start();
    }

    public void unInit() {
        isRuning = false;
        if (mWriteThread != null) {
            try {
                // Blocks the caller until the loop exits, which can take up to the 5 s sleep; the
                // streams are closed afterwards.
                mWriteThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mWriteThread = null;
        }
        if (bw != null) {
            try {
                bw.close();
                bw = null;
            } catch (Exception e) {
                Log.d(TAG, "unInit : " + e.getMessage());
            }
        }
        if (fos != null) {
            try {
                fos.close();
                fos = null;
            } catch (IOException e) {
                Log.d(TAG, "unInit : " + e.getMessage());
            }
        }
    }

    public synchronized void put(final String msg) {
        try {
            // The cap is checked before adding, so the queue can hold 801 lines. At 800 nothing is
            // dropped and one is added; at 801 the oldest is dropped and one is added.
            if (mQueue.size() > Size_Queue) {
                mQueue.poll();
            }
            // Each entry is prefixed with MM-dd_HH:mm:ss.SSS and ends with a newline, because the
            // writer adds no separator of its own.
            String content = msgDft.format(new Date()) + " : " + msg + "\n";
            mQueue.offer(content);
        } catch (Exception e) {
            Log.d(TAG, "file write put error : " + e.getMessage());
        }
    }
}
