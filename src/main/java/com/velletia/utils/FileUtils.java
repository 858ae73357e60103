/*
 * Gives a file name's extension and the recursive byte total of a file or folder; FileSizeUtil
 * converts that total into units.
 */
package com.velletia.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {
    /**
     * 文件扩展名（不带点），没有时返回""
     */
    public static String getFileFormat(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        // A dot before the last slash is part of a folder name, so "a.b/c" gives "", while
        // "c.tar.gz" gives "gz".
        if (dot < 0 || dot < slash) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    /**
     * 文件或文件夹的字节数
     */
    public static long getDirSize(File dir) {
        // A missing path counts as zero bytes.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        // listFiles() gives null when the folder can't be listed, and the folder then counts as
        // empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }
}
