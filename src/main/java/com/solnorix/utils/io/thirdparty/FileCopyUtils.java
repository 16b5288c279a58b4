/*
 * Copies one file's bytes into another. The copy and copyFile methods act the same.
 */
package com.solnorix.utils.io.thirdparty;

import com.solnorix.utils.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件复制
 */
public final class FileCopyUtils {

    private FileCopyUtils() {
    }

    /**
     * Copies the whole source over the target, which is created or truncated.
     */
    public static void copyFile(File source, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            // The source is opened first, so a source that can't be opened throws before the
            // target is created or truncated.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // A read of -1 marks the end of the source; each chunk writes exactly the n bytes
            // read.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed even after a failure, and a null one is skipped. A read or
            // write IOException still reaches the caller after the close.
            IoUtil.closeQuietly(in, out);
        }
    }

    public static void copy(File source, File target) throws IOException {
        copyFile(source, target);
    }
}
