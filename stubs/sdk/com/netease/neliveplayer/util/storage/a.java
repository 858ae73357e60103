// Stand-in for the NetEase live player SDK's storage helper (not served by any registry): FileLogger calls a.a().c()
// before each write and ignores the result; nothing to do here.
package com.netease.neliveplayer.util.storage;

public class a {

    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    public void c() {
    }
}
