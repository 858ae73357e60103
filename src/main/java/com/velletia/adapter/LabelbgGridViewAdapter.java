/*
 * Binds a list of label strings to grid cells, one TextView per label.
 */
package com.velletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velletia.R;

import java.util.List;

/**
 * Labels of a live's book, one framed word per cell.
 */
public class LabelbgGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;

    public LabelbgGridViewAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The labelbg_item layout's root must itself be a TextView, since the view is cast
            // directly below; no holder is needed.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.labelbg_item, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position));
        return convertView;
    }
}
