// Stand-in for the UMeng share SDK (not served by any registry): the platforms' app keys (unused by the stand-in).
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
