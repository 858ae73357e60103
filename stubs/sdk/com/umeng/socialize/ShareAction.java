// Stand-in for the UMeng share SDK (not served by any registry): share() hands the content to the platform and keeps it as getLastShare().
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private static ShareAction lastShare;

    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMImage image;
    private String text;
    private String title;
    private String targetUrl;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /**
     * Keeps this action and calls onResult at once on the calling thread, whereas UMeng opens the
     * platform's app and reports only after the user returns.
     */
    public void share() {
        lastShare = this;
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    /** The last shared action (platform, text, title, url, image), for tests. */
    public static ShareAction getLastShare() {
        return lastShare;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMImage getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
