/*
 * Adds no behaviour to the version-check library's dialog activity; onCreate only calls the
 * superclass.
 */
package com.velletia.activity;

import android.os.Bundle;

import com.allenliu.versionchecklib.core.VersionDialogActivity;

public class VersionActivity extends VersionDialogActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


}
