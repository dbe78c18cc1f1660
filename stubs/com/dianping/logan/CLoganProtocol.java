// Stand-in for Logan's native part (clogan, a C library with no build here): it writes each log
// line plainly, as one JSON object a line, in the day's file; no key or compression is applied.
package com.dianping.logan;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class CLoganProtocol implements LoganProtocolHandler {
    private File dir;
    private Writer writer;
    private OnLoganProtocolStatus status;

    /**
     * Always true here; the real one reports whether the native clogan library loaded.
     */
    static boolean isCloganSuccess() {
        return true;
    }

    static CLoganProtocol newInstance() {
        return new CLoganProtocol();
    }

    @Override
    public void logan_init(String cachePath, String dirPath, int maxFile, String key16, String iv16) {
        dir = new File(dirPath);
        dir.mkdirs();
    }

    @Override
    public void logan_open(String fileName) {
        try {
            if (writer != null) {
                writer.close();
            }
            writer = new FileWriter(new File(dir, fileName), true);
        } catch (IOException e) {
            writer = null;
            report("clogan_open", -1);
        }
    }

    @Override
    public void logan_write(int flag, String log, long localTime, String threadName, long threadId, boolean isMain) {
        try {
            JSONObject line = new JSONObject().put("c", log).put("f", flag).put("l", localTime)
                    .put("n", threadName).put("i", threadId).put("m", isMain);
            writer.write(line + "\n");
        } catch (IOException | JSONException | NullPointerException e) {
            report("clogan_write", -1);
        }
    }

    @Override
    public void logan_flush() {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException e) {
            report("clogan_flush", -1);
        }
    }

    @Override
    public void logan_debug(boolean debug) {
    }

    @Override
    public void setOnLoganProtocolStatus(OnLoganProtocolStatus status) {
        this.status = status;
    }

    private void report(String cmd, int code) {
        if (status != null) {
            status.loganProtocolStatus(cmd, code);
        }
    }
}
