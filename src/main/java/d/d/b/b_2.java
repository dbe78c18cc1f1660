package d.d.b;

import java.io.File;

/**
 * Where the app's own log lines (d.d.a.b_2) are written: a folder set once at start.
 */
public class b_2 {
    private static final b_2 instance = new b_2();
    private File dir;

    public static b_2 a() {
        return instance;
    }

    public void a(String dir) {
        this.dir = new File(dir);
    }

    public File b() {
        return dir;
    }
}
