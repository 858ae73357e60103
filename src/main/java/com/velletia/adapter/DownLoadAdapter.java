/*
 * Binds a list of downloaded audio entries where row i takes its name and "status" from the map
 * mData.get(i) and its file from mFiles[i], so the two must line up index by index. A row click
 * toggles that entry's status between TYPE_PLAY and TYPE_PAUSE and drives the shared
 * MediaOnePlayer singleton. notifyDataSetChanged then redraws each row's button from the statuses.
 * lastPosition and haspaused carry state between clicks and decide whether a click resumes, pauses
 * or starts a file. The delete icon removes the file from disk and sends a
 * MyDownLoadActivity.ACTIONDOWN broadcast.
 */
package com.velletia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.activity.MyDownLoadActivity;
import com.velletia.utils.FileSizeUtil;
import com.velletia.utils.MediaOnePlayer;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DownLoadAdapter extends BaseAdapter {

    private Context mContext;
    private List<HashMap<String,Object>> mData;
    private File[] mFiles;
    private static final int TYPE_PAUSE = 0;
    private static final int TYPE_PLAY = 1;
    private static final int TYPE_COUNT = 2;
    /**
     * Set to true whenever a click pauses playback; while true, playing the last-clicked row again
     * resumes through restorePlayMusicByFile instead of opening the file.
     */
    private boolean haspaused = false;
    /**
     * Index of the row clicked last; it starts at 0, so a first click on row 0 is handled as a
     * click on the same row.
     */
    private int lastPosition;
    private MediaOnePlayer mediaOnePlayer=MediaOnePlayer.getInstance();

    public DownLoadAdapter(Context context, List<HashMap<String,Object>> data, File[] files) {
        this.mContext = context;
        this.mData = data;
        this.mFiles = files;
    }


    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // The status is read through String.valueOf, so Integer and String values both parse;
        // anything other than 1 counts as paused, and a missing or non-numeric status throws
        // NumberFormatException in object2int.
        Object object=mData.get(position).get("status");
        int type=object2int(object);
        if (type==TYPE_PLAY) {
            return TYPE_PLAY;
        } else{
            return TYPE_PAUSE;
        }
    }

    private int object2int(Object object) {
        return Integer.parseInt(String.valueOf(object));
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_item_spec, null);
            holder.spec_item_name = (TextView) convertView.findViewById(R.id.spec_item_name);
            holder.spec_size = (TextView) convertView.findViewById(R.id.spec_size);
            holder.delete_down = (ImageView) convertView.findViewById(R.id.delete_down);
            holder.play_Btn= (Button) convertView.findViewById(R.id.play_Btn);
            holder.onClick= (LinearLayout) convertView.findViewById(R.id.onClick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both view types use one layout; the type only picks the play_Btn background, stop for a
        // playing row and play_button otherwise.
        int itemViewType=getItemViewType(position);
        if (itemViewType==TYPE_PLAY){
            holder.play_Btn.setBackgroundResource(R.mipmap.stop);
        }else {
            holder.play_Btn.setBackgroundResource(R.mipmap.play_button);
        }
        if (mData.size() != 0) {
            holder.spec_item_name.setText(mData.get(position).get("name").toString());
            holder.onClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: row 2 is playing and row 5 is paused; clicking row 5 marks row 2
                    // paused, marks row 5 playing, starts file 5 and sets lastPosition to 5.
                    // Clicking row 5 again pauses it and sets haspaused, and a third click resumes
                    // it.
                    Object object=mData.get(position).get("status");
                    if (lastPosition==position){
                        if (object2int(object) ==TYPE_PLAY) {
                            mData.get(position).put("status",TYPE_PAUSE);
                            mediaOnePlayer.pauseMusic();
                            haspaused=true;
                        } else {
                            mData.get(position).put("status",TYPE_PLAY);
                            if (haspaused){
                                mediaOnePlayer.restorePlayMusicByFile();
                            }else {
                                mediaOnePlayer.playMusicByFile(holder.play_Btn,mFiles[position]);
                            }
                        }
                    }else {
                        // The previously clicked row is marked paused before the clicked row is
                        // handled, so its button shows play after the redraw.
                        mData.get(lastPosition).put("status",TYPE_PAUSE);
                        if (object2int(object)==TYPE_PLAY){
                            mData.get(position).put("status",TYPE_PAUSE);
                            mediaOnePlayer.pauseMusic();
                            haspaused=true;
                        } else {
                            mData.get(position).put("status",TYPE_PLAY);
                            mediaOnePlayer.playMusicByFile(holder.play_Btn,mFiles[position]);
                        }
                        lastPosition=position;
                    }
                    // Rebinds every visible row so each button background follows the statuses
                    // just changed.
                    notifyDataSetChanged();
                }
            });
            /** 计算文件的大小 */
            String filePath=mFiles[position].getAbsolutePath();
            // The size is read from disk again on every bind and shown with an MB suffix.
            double size = FileSizeUtil.getFileOrFilesSize(filePath, 3);
            holder.spec_size.setText(size + "MB");
             /*删除*/
            holder.delete_down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the file on disk is removed; mData and mFiles stay as they are, and the
                    // broadcast with extra "action" set to 1 is the only signal the adapter sends
                    // about the deletion.
                    File file=new File(filePath);
                    file.delete();
                    Intent intent=new Intent(MyDownLoadActivity.ACTIONDOWN);
                    intent.putExtra("action",1);
                    mContext.sendBroadcast(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Stored on each inflated row through setTag, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView spec_item_name;
        TextView spec_size;
        ImageView delete_down;
        Button play_Btn;
        LinearLayout onClick;
    }
}
