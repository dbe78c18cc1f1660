package tools.debug.console;

import android.util.Log;

/**
 * The in-app console: JS's console lines go to the log under the tag iConsole.
 */
public class ConsoleLogger {
    public static void log(String line) {
        Log.i("iConsole", line);
    }
}
