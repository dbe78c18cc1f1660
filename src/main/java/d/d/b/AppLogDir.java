package d.d.b;

import java.io.File;

/**
 * Where the app's own log lines (d.d.a.AppLogger) are written: a folder set once at start.
 */
public class AppLogDir {
    private static final AppLogDir instance = new AppLogDir();
    private File dir;

    public static AppLogDir getInstance() {
        return instance;
    }

    public void setDir(String dir) {
        this.dir = new File(dir);
    }

    public File getDir() {
        return dir;
    }
}
