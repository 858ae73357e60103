/*
 * Lists cached files from a per-user folder on external storage and rebuilds the list whenever a
 * broadcast with the ACTIONDOWN action arrives. The receiver is registered in initView and
 * unregistered in onDestroy, which also pauses the shared MediaOnePlayer. getData builds one map
 * per file, holding its name and a paused status, and passes both the maps and the File array to
 * DownLoadAdapter.
 */
package com.velletia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velletia.R;
import com.velletia.adapter.DownLoadAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.utils.MediaOnePlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/* 我的缓存 */
public class MyDownLoadActivity extends BaseActivity {
	//下载列表
	private ListView down_listView;
	//适配器广播
	public static String ACTIONDOWN = "刷新下载";
	/**
	 * Registered in initView before the first load; onDestroy unregisters this same instance.
	 */
	private DownBroadcas receiver;
	private DownLoadAdapter adapter; // 缓存适配器
	/**
	 * Shared player instance; onDestroy pauses it so playback does not go on after this screen
	 * closes.
	 */
	public MediaOnePlayer mediaOnePlayer = MediaOnePlayer.getInstance();
	private static final int TYPE_PAUSE = 0; // 暂停
	private static final int TYPE_PALY = 1; // 播放
	private LinearLayout notDown;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydownload_activity);
		initActionBar("我的缓存");
		initView();
	}
	private void initView() {
		//广播注册
		IntentFilter filter = new IntentFilter(ACTIONDOWN);
		receiver = new DownBroadcas();
		registerReceiver(receiver, filter);
		down_listView = (ListView) findViewById(R.id.down_ListViews);
		notDown = (LinearLayout) findViewById(R.id.not_down);
		getData();
	}
	private void getData() {
		String state = Environment.getExternalStorageState();
		// Without mounted external storage, only a toast is shown and the list keeps whatever it
		// showed before.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// Per-user folder: <external storage>/Android/data/com.velletia/download/<user id>.
			String path = Environment.getExternalStorageDirectory().getAbsoluteFile()+"/Android/data/com.velletia/download/"+
							BookClubApplication.getInstance().getUserID();
			File file = new File(path);
			if (file.exists()) {
				File[] files = file.listFiles();
				List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
				// Every entry starts paused. The empty view shows until the loop finds a file.
				notDown.setVisibility(View.VISIBLE);
				for (File i : files) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("name", i.getName());
					item.put("status", TYPE_PAUSE);
					items.add(item);
					notDown.setVisibility(View.GONE);
				}
				// A new adapter is built on every call, so each refresh broadcast replaces the
				// whole list, and every row returns to the paused status.
				adapter = new DownLoadAdapter(MyDownLoadActivity.this, items,
						files);
				down_listView.setAdapter(adapter);
			} else {
				// mkdir creates only the last folder and fails if the parent folders do not
				// already exist; the empty view is shown either way.
				file.mkdir();
				notDown.setVisibility(View.VISIBLE);
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.sdcarderror,
					Toast.LENGTH_LONG).show();
		}
	}
	// 接收更新的广播
	public class DownBroadcas extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A receiver registered this way runs on the main thread, so getData can update the
			// views directly.
			getData();
		}

	}
	@Override
	protected void onDestroy() {
		mediaOnePlayer.pauseMusic();
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
