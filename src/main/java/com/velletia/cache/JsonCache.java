/*
 * Process-wide handle on a cache folder inside the app cache directory; it is created lazily on
 * the first get, and clear empties the folder.
 */
package com.velletia.cache;

import android.content.Context;

import com.velletia.server.UrisServerDefine;

import java.io.File;

/**
 * 接口数据的文件缓存，放在应用缓存目录的jsonCache下
 */
public class JsonCache {
    private static JsonCache instance;

    private final File cacheDir;

    private JsonCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Synchronized so that two first calls cannot build two instances; the context is used only on
     * that first call.
     */
    public static synchronized JsonCache get(Context context) {
        if (instance == null) {
            instance = new JsonCache(new File(context.getCacheDir(), UrisServerDefine.JSONCACHE));
        }
        return instance;
    }

    /**
     * 删除所有缓存文件
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
