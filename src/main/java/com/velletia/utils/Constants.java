/*
 * Shared constants: the server success code, the update download folder on external storage, and
 * the reading-track states.
 */
package com.velletia.utils;

import android.os.Environment;

/**
 * 应用常量
 *
 */
public interface Constants{
    int PASS = 0;
    interface VERSION{
        String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/wshFile/";
    }


    interface TRACK{
        //正在阅读
        int READ_ING = 0;
        int READ_END = 1;
    }


}
