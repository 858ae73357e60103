/*
 * Lists the user's notes in an expandable list whose groups are the body entries returned for
 * getUserID. onViewCreated registers two receivers on the host activity and binds the views, then
 * getData fetches the notes. setdata receives the result and shows either the list with its title
 * bar or the empty image. The delete button sends the ids of every listed note in one request; on
 * success it repeats initView and getData to rebuild the screen. Either broadcast, "note" or
 * "deletenote", only triggers another fetch.
 */
package com.velletia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velletia.R;
import com.velletia.adapter.NoteExpandableListAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseFragment;
import com.velletia.bean.NoteExpandbleBean;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoteFragment extends BaseFragment {


    /**
     * Action strings for the two broadcasts that make the fragment fetch its notes again.
     */
    public static final String BOOKNOTE = "note";
    public static final String DELETENOTE = "deletenote";
    private ExpandableListView expand_list;
    private List<NoteExpandbleBean.BodyBean.NoteItemsBean> noteItems;
    private LinearLayout pack_btn;
    private LinearLayout delete_btn;
    private LinearLayout not_title;
    private ImageView notNote;
    private BookNoteBroadcast receiver;
    private DeleteNoteBroadcast deletenote;
    /**
     * Kept so the delete callback can run initView again on the same root view after the first
     * layout pass.
     */
    private View mView;


    public NoteFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fragment_note, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before initView so that later calls to deleteNote have a view to hand back to
        // initView.
        mView = view;

        initView(view);

        getData();

    }

    private void initView(View view) {

        IntentFilter filter = new IntentFilter(BOOKNOTE);
        // Unregistering first keeps a repeated initView, such as the one after a delete, from
        // leaving two receivers on the activity; each call replaces both receiver objects.
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        receiver = new BookNoteBroadcast();
        getActivity().registerReceiver(receiver,filter);

        IntentFilter fil = new IntentFilter(DELETENOTE);
        if (deletenote != null) getActivity().unregisterReceiver(deletenote);
        deletenote = new DeleteNoteBroadcast();
        getActivity().registerReceiver(deletenote,fil);

        expand_list = (ExpandableListView)view.findViewById(R.id.expand_list);
        // Passing null removes the default expand arrow from each group row.
        expand_list.setGroupIndicator(null);
        pack_btn = (LinearLayout)view.findViewById(R.id.pack_btn);
        delete_btn = (LinearLayout)view.findViewById(R.id.delete_btn);
        not_title = (LinearLayout)view.findViewById(R.id.not_title);
        notNote = (ImageView)view.findViewById(R.id.not_note);
    }

    /**
     * Shows the loading dialog, then fetches the notes for getUserID asynchronously. Retrofit
     * delivers the callbacks on the main thread, so they can update views.
     */
    private void getData() {
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<NoteExpandbleBean> note = service.getNote(BookClubApplication.getInstance().getUserID());
        note.enqueue(new Callback<NoteExpandbleBean>() {
            @Override
            public void onResponse(Call<NoteExpandbleBean> call, Response<NoteExpandbleBean> response) {
                hideZpDialog();
                // A failed status or an empty body only hides the dialog; the list, title bar and
                // empty image keep their current state.
                if (response.isSuccessful()&&response.body() != null){
                    final List<NoteExpandbleBean.BodyBean>  body = response.body().getBody();



                    setdata(body);


                }
            }

            @Override
            public void onFailure(Call<NoteExpandbleBean> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    private void setdata(final List<NoteExpandbleBean.BodyBean> body) {


        // A non-empty list builds a new adapter every time, replacing the earlier one.
        if (body.size()>0){

            Log.i("WSH","body Size  " + body.size());

            not_title.setVisibility(View.VISIBLE);
            expand_list.setVisibility(View.VISIBLE);
            notNote.setVisibility(View.GONE);

            NoteExpandableListAdapter adapter = new NoteExpandableListAdapter(getActivity(),body);
            expand_list.setAdapter(adapter);
            // Lets a long press on a list row ask this fragment for a context menu.
            registerForContextMenu(expand_list);

            // setOnClickListener keeps a single listener, so each load replaces the pack and
            // delete handlers, and both capture this load's body.
            pack_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Collapses every expanded group, then scrolls the list back to its first row;
                    // requestFocusFromTouch comes before setSelection(0) so the selection takes
                    // effect in touch mode.
                    for (int i = 0; i < body.size(); i++) {
                        if (expand_list.isGroupExpanded(i)){
                            expand_list.collapseGroup(i);
                        }
                    }

                    expand_list.requestFocusFromTouch();
                    expand_list.setSelection(0);

                }
            });


            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    deleteNote(body);

                }
            });


        }else {
            // With no groups, the title bar and list are hidden and only the not_note image stays
            // visible.
            not_title.setVisibility(View.GONE);
            expand_list.setVisibility(View.GONE);

            notNote.setVisibility(View.VISIBLE);

        }



    }

    /**
     * Joins the id of every note in every group into one comma-separated string and sends it in a
     * single deleteNotes call. Each group's getCount decides how many items are read from its
     * getNoteItems. For example, groups holding ids 5, 7 and 9 give "5,7,9".
     */
    private void deleteNote(List<NoteExpandbleBean.BodyBean> body) {
        showZpDialog("笔记删除中...", 2);


        String ids ="";

        for (int i = 0; i < body.size(); i++) {

            for (int j = 0; j < body.get(i).getCount(); j++) {

                // Only the last item of the last group is appended without a trailing comma.
                if (i== body.size()-1 && j==body.get(i).getCount()-1 ){
                    ids = ids + body.get(i).getNoteItems().get(j).getId();
                }else {
                    ids = ids + body.get(i).getNoteItems().get(j).getId() + ",";

                }


            }

        }

        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<ResponseBody> note = service.deleteNotes(ids);
        note.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                if (response.isSuccessful()&&response.body() != null){

                    // Rebinds the views and swaps both receivers before reloading, so the screen
                    // shows the list without the deleted notes.
                    initView(mView);
                    getData();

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
     * Must unregister from the same activity that initView registered on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(deletenote);
    }



    /**
     * Both receivers only refetch; the Intent's extras are not read.
     */
    public class BookNoteBroadcast extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {

            getData();

        }
    }

    public class DeleteNoteBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            getData();

        }
    }
}
