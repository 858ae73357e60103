package com.velletia.rongcloud.fakeserver;

import android.net.Uri;
import android.text.TextUtils;

import com.velletia.application.BookClubApplication;

import io.rong.imlib.model.UserInfo;

/**
 * The chat user of the signed-in reader, from the name and avatar kept at sign-in.
 */
public class FakeServer {

    public static UserInfo getLoginUser(String userId) {
        String header = BookClubApplication.getInstance().getUserHeader();
        return new UserInfo(userId, BookClubApplication.getInstance().getName(),
                TextUtils.isEmpty(header) ? null : Uri.parse(header));
    }
}
