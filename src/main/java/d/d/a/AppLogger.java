package d.d.a;

import android.util.Log;

import d.d.b.AppLogDir;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs a line, and appends it to app_log.txt in the log folder once one is set.
 */
public class AppLogger {
    public static void log(String line) {
        Log.i("BoomApp", line);
        File dir = AppLogDir.getInstance().getDir();
        if (dir == null) {
            return;
        }
        String stamp = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(dir, "app_log.txt"), true)) {
            writer.write(stamp + " " + line + "\n");
        } catch (IOException e) {
            Log.w("BoomApp", "log file : " + e.getMessage());
        }
    }
}
