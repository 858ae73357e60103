/*
 * Shows books as expandable groups, with each book's notes as child rows, all read from one list
 * of BodyBean that the caller passes in and the adapter keeps by reference. Group rows show the
 * book name and an arrow image that follows the expanded state. Child rows show a note's title,
 * content and date, plus three actions: share, edit in a bottom popup, and delete through a
 * Retrofit call. A successful delete does not touch the list here. It only shows a toast and sends
 * the "deletenote" broadcast, so the receiver of that broadcast must reload the data and refresh
 * this adapter.
 */
package com.velletia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velletia.R;
import com.velletia.bean.NoteExpandbleBean;
import com.velletia.loading.ModificationNoteWindow;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.umshare.ShareUtils;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoteExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the same Activity as the activity field. It is used for inflating, toasts and
     * broadcasts, while activity goes to the share helper and the edit popup.
     */
    private Context context;
    /**
     * Kept by reference, not copied, so the caller's later changes show up once
     * notifyDataSetChanged is called.
     */
    private List<NoteExpandbleBean.BodyBean> body;
    private Activity activity;

    public NoteExpandableListAdapter(Activity activity, List<NoteExpandbleBean.BodyBean> body) {
        this.context = activity;
        this.activity = activity;
        this.body = body;
    }

    @Override
    public int getGroupCount() {
        return body.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the bean's count field, not from the size of getNoteItems().
        // getChild and getChildView index into that list, so the count must not exceed its size or
        // binding throws IndexOutOfBoundsException.
        return body.get(groupPosition).getCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return body.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return body.get(groupPosition).getNoteItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list view does not carry
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat in every group: the first note of each book has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // The first inflation caches the view lookups in the tag, and a recycled row reuses that
        // holder instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.note_grouptime, null);
            groupHolder = new GroupHolder();
            groupHolder.bookName = (TextView) convertView.findViewById(R.id.txt);
            groupHolder.pack = (ImageView) convertView.findViewById(R.id.pack_img);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The arrow is set on every bind because a recycled group view may still carry the other
        // state.
        if (isExpanded) {
            groupHolder.pack.setBackgroundResource(R.mipmap.note_pack_top);
        } else {
            groupHolder.pack.setBackgroundResource(R.mipmap.note_pack_up);
        }
        groupHolder.bookName.setText(body.get(groupPosition).getBookName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.note_childitem, null);
            itemHolder = new ItemHolder();
            itemHolder.title = (TextView) convertView.findViewById(R.id.txt);
            itemHolder.data = (TextView) convertView.findViewById(R.id.dates);
            itemHolder.content = (TextView) convertView.findViewById(R.id.text_content);
            itemHolder.note_share = (ImageView) convertView.findViewById(R.id.note_shares);
            itemHolder.modification_note = (ImageView) convertView.findViewById(R.id.modification_notes);
            itemHolder.remove_note = (LinearLayout) convertView.findViewById(R.id.remove_notes);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        itemHolder.title.setText(body.get(groupPosition).getNoteItems().get(childPosition).getTitle());
        itemHolder.content.setText(body.get(groupPosition).getNoteItems().get(childPosition).getContent());
        itemHolder.data.setText(body.get(groupPosition).getNoteItems().get(childPosition).getDate());
        // Listeners are replaced on every bind, so a recycled row acts on the group and child
        // positions captured for its current bind.
        itemHolder.note_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and content are read when the click happens, so they come from whatever
                // note sits at those positions at that moment.
                String noteTitle = body.get(groupPosition).getNoteItems().get(childPosition).getTitle();
                String noteContent = body.get(groupPosition).getNoteItems().get(childPosition).getContent();
                ShareUtils.shareNoteContent(activity, context, R.layout.fragment_fragment_note, noteTitle, noteContent);
            }
        });
        // itemHolder is assigned in both branches, so it is not effectively final; the anonymous
        // listener needs this final copy to reach the edit icon.
        final ItemHolder finalItemHolder = itemHolder;
        itemHolder.modification_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModificationNoteWindow dialog = new ModificationNoteWindow(activity, body.get(groupPosition).getNoteItems().get(childPosition).getContent(), body.get(groupPosition).getNoteItems().get(childPosition).getTitle(), body.get(groupPosition).getNoteItems().get(childPosition).getId());
                // The popup is anchored to the edit icon of the row that was tapped.
                dialog.showPopFormBottom(finalItemHolder.modification_note);
            }
        });
        itemHolder.remove_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestApiService service = ServiceGenerator.createAService(RestApiService.class);
                // The delete is sent by note id, and enqueue runs it asynchronously; on Android,
                // Retrofit delivers the callbacks on the main thread, so toasts are allowed there.
                Call<ResponseBody> note = service.deleteSingleNote(body.get(groupPosition).getNoteItems().get(childPosition).getId());
                note.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The toast and broadcast need both a 2xx status and a non-null body; a
                        // non-2xx response does nothing visible.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
                                //广播更新列表
                                Intent intent = new Intent("deletenote");
                                context.sendBroadcast(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Reached on network or conversion errors, not on HTTP error codes.
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected and clicked.
        return true;
    }
}
