/*
 * Notes tab for one book: it reads the book id from its arguments, loads the user's notes for that
 * book into a list, and lets VIP users write a new note in a popup. Loading and saving go through
 * Retrofit calls answered asynchronously. A successful save closes the popup, clears its fields,
 * reloads the list and broadcasts NoteFragment.BOOKNOTE. The notes list is shared state: getData
 * replaces its contents and NoteAdapter reads it directly.
 */
package com.velletia.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseFragment;
import com.velletia.bean.NoteExpandbleBean;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 笔记 tab of LiveActivity: the user's notes on this book (argument "bookId") and a button to take one.
 */
public class LiveNoteFragment extends BaseFragment {
    /**
     * Set from the arguments in onViewCreated and used in both requests.
     */
    private int bookId;
    /**
     * Never replaced, only cleared and refilled, so the adapter always reads this same list.
     */
    private List<NoteExpandbleBean.BodyBean.NoteItemsBean> notes = new ArrayList<>();
    private NoteAdapter adapter;
    private PopupWindow popupWindow;
    private EditText editTitle;
    private EditText editContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_note, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments to be set; a missing "bookId" key gives 0.
        bookId = getArguments().getInt("bookId");
        adapter = new NoteAdapter();
        ((ListView) view.findViewById(R.id.live_note_list)).setAdapter(adapter);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.make_note_dialog, null);
        // The last argument makes the popup focusable, which lets its two EditTexts receive
        // typing.
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that the popup can be closed by touching outside it or by
        // pressing back.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        editTitle = (EditText) contentView.findViewById(R.id.edit_title);
        editContent = (EditText) contentView.findViewById(R.id.edit_content);
        contentView.findViewById(R.id.cancel_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        view.findViewById(R.id.live_note_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a VIP level of exactly 1 opens the editor; any other value, 0 included,
                // shows a toast instead.
                if (1 == BookClubApplication.getInstance().getVipLv()) {
                    // Placed 200 pixels down from the top of the window.
                    popupWindow.showAtLocation(v, Gravity.TOP, 0, 200);
                } else {
                    Toast.makeText(getActivity(), "请先成为VIP,才能记笔记!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The list is loaded once the adapter exists, since the callback notifies the adapter.
        getData();
    }

    private void getData() {
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        // bookId is sent as a string; the user id comes from the application object.
        Call<ResponseBody> call = service.getBookNote(bookId + "", BookClubApplication.getInstance().getUserID());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx replies and empty bodies are ignored, leaving the list as it was.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // body().string() reads the stream once and can throw IOException.
                        JSONObject object = new JSONObject(response.body().string());
                        // Any errorCode other than 0 leaves the current notes unchanged.
                        if (object.getInt("errorCode") == 0) {
                            // The "body" value is parsed straight into a list of note items, so it
                            // must be a JSON array.
                            List<NoteExpandbleBean.BodyBean.NoteItemsBean> list = new Gson().fromJson(object.getString("body"),
                                    new TypeToken<List<NoteExpandbleBean.BodyBean.NoteItemsBean>>() {
                                    }.getType());
                            // Clearing and then adding all items replaces the contents in place,
                            // so the adapter's reference stays valid.
                            notes.clear();
                            notes.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only triggers the no-network alert, and the list is kept.
                AlertUtil.alertNoNetwork();
            }
        });
    }

    private void save() {
        // The dialog is hidden in both callbacks, so every path that ends the request also
        // dismisses it.
        showZpDialog("保存中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("content", editContent.getText().toString());
        paramsMap.put("userId", BookClubApplication.getInstance().getUserID());
        paramsMap.put("bookId", "" + bookId);
        paramsMap.put("title", editTitle.getText().toString());
        // The map becomes one JSON object, such as {"title":"a","content":"b",...}, sent as UTF-8
        // JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(paramsMap));
        service.postTakeNote(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // getString turns a numeric 0 into "0", so the check works whether
                        // errorCode arrives as a number or as text.
                        String errorCode = new JSONObject(response.body().string()).getString("errorCode");
                        if ("0".equals(errorCode)) {
                            // The popup closes and the fields clear only on success; otherwise the
                            // typed note stays for another try.
                            popupWindow.dismiss();
                            editTitle.getText().clear();
                            editContent.getText().clear();
                            // The list is reloaded so the new note also appears here.
                            getData();
                            // NoteFragment (书籍 tab) reloads on this
                            getActivity().sendBroadcast(new Intent(NoteFragment.BOOKNOTE));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    /**
     * Reads notes directly, so it must be notified after every change to that list.
     */
    private class NoteAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int position) {
            return notes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; no stable note id is used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given; all three text views are set
            // on every call, so recycled rows show current data.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.live_note_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.live_note_title)).setText(notes.get(position).getTitle());
            ((TextView) convertView.findViewById(R.id.live_note_date)).setText(notes.get(position).getDate());
            ((TextView) convertView.findViewById(R.id.live_note_content)).setText(notes.get(position).getContent());
            return convertView;
        }
    }
}
