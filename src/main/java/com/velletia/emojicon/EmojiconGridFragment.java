/*
 * Grid of every emoji in Symbols.DATA, filled by an ArrayAdapter. A tap looks up the same array by
 * position and passes the emoji to the host activity if the host implements the listener.
 */
package com.velletia.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.emojicon.emoji.Emojicon;
import com.velletia.emojicon.emoji.Symbols;

/**
 * 表情网格，点击回调给宿主Activity
 */
public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.emojicon_grid, container, false);
        grid.setAdapter(new ArrayAdapter<Emojicon>(getActivity(), R.layout.emojicon_item, Symbols.DATA) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses emojicon_item, which must be a TextView for
                // this cast to work.
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Replaces the adapter's default toString text with the emoji string itself.
                view.setText(getItem(position).getEmoji());
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A host without the listener gets no callback and the tap is dropped; the
                // position indexes Symbols.DATA, the same array the adapter shows.
                if (getActivity() instanceof OnEmojiconClickedListener) {
                    ((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(Symbols.DATA[position]);
                }
            }
        });
        return grid;
    }
}
