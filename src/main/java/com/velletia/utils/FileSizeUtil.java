/*
 * Converts the byte total of a file or folder tree into B, KB, MB or GB.
 */
package com.velletia.utils;

import java.io.File;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {

    /**
     * @param sizeType 1 B, 2 KB, 3 MB, 4 GB；保留两位小数
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        double value = FileUtils.getDirSize(new File(filePath));
        // With sizeType 3 the loop divides twice: 3145728 bytes becomes 3072, then 3.0.
        for (int i = 1; i < sizeType; i++) {
            value /= 1024;
        }
        // For example, 1.23456 becomes 123.456, rounds to 123, then gives 1.23.
        return Math.round(value * 100) / 100.0;
    }
}
