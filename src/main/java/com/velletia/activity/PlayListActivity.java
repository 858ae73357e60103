/*
 * Lists the saved playback history from DBBreakPointPlayUtils and lets the user clear it. getData
 * runs at start and after each clear. It builds a fresh PlayListAdapter on each load and switches
 * between the list and an empty-state image.
 */
package com.velletia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velletia.R;
import com.velletia.adapter.PlayListAdapter;
import com.velletia.base.BaseActivity;
import com.velletia.utils.DBBreakPointPlayUtils;

import java.util.List;
import java.util.Map;

public class PlayListActivity extends BaseActivity implements View.OnClickListener {
    private ListView playListView;
    private LinearLayout playBack, clearPlayList;
    private List<Map<String, String>> list;
    private PlayListAdapter adapter;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);
        initView();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.image);
        playBack = (LinearLayout) findViewById(R.id.paly_back);
        clearPlayList = (LinearLayout) findViewById(R.id.clear_PlayList);
        playListView = (ListView) findViewById(R.id.playList);
        playBack.setOnClickListener(this);
        clearPlayList.setOnClickListener(this);
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.paly_back:
                finish();
                break;

            case R.id.clear_PlayList:
                clearHistory();
                break;
        }
    }

    /**
     * Deletes all history, then reloads, so the empty-state image appears right away.
     */
    private void clearHistory() {
        DBBreakPointPlayUtils.deleteHistory();
        getData();
    }

    /**
     * A null or empty history shows the image and hides the list. The previous adapter stays
     * attached but is not visible.
     */
    public void getData() {
        list = DBBreakPointPlayUtils.getPlayHistory();
        if (list != null && list.size() > 0) {
            imageView.setVisibility(View.INVISIBLE);
            playListView.setVisibility(View.VISIBLE);
            adapter = new PlayListAdapter(PlayListActivity.this, list);
            playListView.setAdapter(adapter);
        } else {
            imageView.setVisibility(View.VISIBLE);
            playListView.setVisibility(View.INVISIBLE);
        }
    }
}
