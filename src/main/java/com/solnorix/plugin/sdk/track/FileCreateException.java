/*
 * Checked exception whose message says whether a file or a directory could not be created, and its
 * path.
 */
package com.solnorix.plugin.sdk.track;

/**
 * 文件或目录创建失败
 */
public class FileCreateException extends Exception {

    public FileCreateException(String path, boolean isFile) {
        super(String.format("can not create %s: %s", isFile ? "file" : "directory", path));
    }
}
