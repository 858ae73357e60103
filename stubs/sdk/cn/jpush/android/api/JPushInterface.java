// Stand-in for the JPush SDK (not served by any registry): keeps the alias set last (getAlias()) and answers 0.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;

public class JPushInterface {

    private static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        callback.gotResult(0, alias, Collections.<String>emptySet());
    }

    public static String getAlias() {
        return alias;
    }
}
