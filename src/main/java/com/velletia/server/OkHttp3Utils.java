/*
 * Lazily creates one OkHttpClient.Builder with double-checked locking and hands that same mutable
 * builder to every caller, so settings one caller adds reach later builds.
 */
package com.velletia.server;

import okhttp3.OkHttpClient;

// 单例模式
public class OkHttp3Utils {
    private static OkHttpClient.Builder okHttpClientBuilder = null;

    /**
     * 第一次检测如果为空,第二次进行加锁
     */
    public static OkHttpClient.Builder getOkHttpSingletonInstance() {
        if(okHttpClientBuilder == null) {
            synchronized(OkHttpClient.class) {
                if(okHttpClientBuilder == null) {
                    okHttpClientBuilder = new OkHttpClient.Builder();
                }
            }
        }
        return okHttpClientBuilder;
    }
}
