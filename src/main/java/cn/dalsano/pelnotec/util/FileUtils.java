package cn.dalsano.pelnotec.util;

import java.io.File;

public class FileUtils {
    /**
     * Creates the directory and any missing parents; true when it exists afterwards.
     */
    public static boolean createDirDirectory(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }
}
