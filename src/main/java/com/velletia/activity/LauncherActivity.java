/*
 * Picks the first real screen from the login flag kept in BookClubApplication, then finishes so
 * Back does not return to this blank step.
 */
package com.velletia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velletia.MainActivity;
import com.velletia.application.BookClubApplication;

/**
 * 启动页：已登录(isLogin 为 2)进入首页，否则进入登录页
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the value 2 leads home; any other value opens the login screen.
        if (BookClubApplication.getInstance().getIsLogin() == 2) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
