/*
 * Holds a group row's book-name text and pack image for reuse.
 */
package com.velletia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupHolder {

    public TextView bookName;
    public ImageView pack;
}
