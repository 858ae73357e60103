// Stand-in for RxPermissions 0.9 (not served by any registry): whether a permission is granted.
package com.tbruyelle.rxpermissions;

public class Permission {

    public final boolean granted;

    public Permission(boolean granted) {
        this.granted = granted;
    }
}
