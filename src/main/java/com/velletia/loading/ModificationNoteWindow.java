/*
 * Opens a full-width popup prefilled with a note's title and content. Save sends both edited
 * fields through putNote for the note's id. When the server answers errorCode "0", it shows a
 * toast, closes the popup and broadcasts NoteFragment.BOOKNOTE. Cancel only closes, and a network
 * failure shows the no-network alert.
 */
package com.velletia.loading;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velletia.R;
import com.velletia.fragment.NoteFragment;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.io.IOException;
import java.util.HashMap;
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
 * Edits the title and content of a note; after saving it tells NoteFragment to reload.
 */
public class ModificationNoteWindow extends PopupWindow {
    private Activity activity;
    /**
     * Path key passed to putNote. It is fixed at construction, so one window edits one note.
     */
    private int noteId;
    private EditText editTitle;
    private EditText editContent;

    public ModificationNoteWindow(Activity activity, String content, String title, int noteId) {
        // The parent is null because the view is inflated before any window exists. The final true
        // makes the popup focusable so the EditTexts can take keyboard input.
        super(LayoutInflater.from(activity).inflate(R.layout.make_note_dialog, null),
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.noteId = noteId;
        // A background drawable is set because PopupWindow needs one on older Android versions to
        // close on an outside touch or the back key.
        setBackgroundDrawable(new ColorDrawable());
        View view = getContentView();
        editTitle = (EditText) view.findViewById(R.id.edit_title);
        editContent = (EditText) view.findViewById(R.id.edit_content);
        editTitle.setText(title);
        editContent.setText(content);
        view.findViewById(R.id.cancel_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    public void showPopFormBottom(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void save() {
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Map<String, String> paramsMap = new HashMap<>();
        // The text is read at the moment save runs, and both fields are always sent. For example,
        // title "Day 1" with empty content gives {"title":"Day 1","content":""}.
        paramsMap.put("title", editTitle.getText().toString());
        paramsMap.put("content", editContent.getText().toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(paramsMap));
        service.putNote(noteId, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // Reading the body consumes it. A missing errorCode key raises
                        // JSONException, which is only logged.
                        String errorCode = new JSONObject(response.body().string()).getString("errorCode");
                        if ("0".equals(errorCode)) {
                            Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                            dismiss();
                            activity.sendBroadcast(new Intent(NoteFragment.BOOKNOTE));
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
                AlertUtil.alertNoNetwork();
            }
        });
    }
}
