package com.norrera.update;

import java.io.File;
import java.io.IOException;

public class SdkInitializer {
    /**
     * Makes the folder and its parents; throws when it can't be had.
     */
    public static void ensureDir(String path) throws IOException {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + path);
        }
    }
}
