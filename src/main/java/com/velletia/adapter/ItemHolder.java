/*
 * Plain holder for one row's views, three texts, two images and a layout, so rebinding avoids
 * repeated lookups.
 */
package com.velletia.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemHolder {

    public TextView title;
    public TextView data;
    public TextView content;
    public ImageView modification_note;
    public ImageView note_share;
    public LinearLayout remove_note;
}
