/*
 * Shows a book's introduction, its host and its guests for one live entry, fetched by bookId and
 * the current user's ID. onViewCreated reads bookId from the arguments, binds the views in
 * initView and then requests the data in initData. The response text is first checked through
 * org.json for errorCode 0. The same text is then mapped by Gson into LiveMessage in paseJson.
 * parseBean fills the labels grid, the book and host fields and the guests grid from it, and the
 * loading dialog is closed on both success and failure.
 */
package com.velletia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velletia.R;
import com.velletia.adapter.LabelbgGridViewAdapter;
import com.velletia.adapter.LiveGuestsAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseFragment;
import com.velletia.bean.LiveMessage;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.JsonParseUtils;
import com.velletia.utils.image.ImageLoaderUtils;
import com.velletia.view.CircleImageView;
import com.velletia.view.NoScrollGridView;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BriefIntroFragment extends BaseFragment {

    private int bookId;
    private NoScrollGridView guestsListView,gridview_lable;
    private TextView book_name,author,publication,publishingHouse,presentation,host_name,host_introdution,host_brief;
    private ImageView book_picture;
    private CircleImageView host_picture;
    private LinearLayout notGuests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brief_introduction,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with arguments holding an int under "bookId"; getInt
        // returns 0 when the key is missing, and that 0 is then sent as the book id.
        bookId = getArguments().getInt("bookId");
        initView(view);
        // initView must run before initData, because parseBean writes into the view fields that
        // initView sets.
        initData();

    }

    private void initView(View v) {
        gridview_lable= (NoScrollGridView) v.findViewById(R.id.gridview_lable);
        book_name= (TextView) v.findViewById(R.id.book_name);
        book_picture= (ImageView) v.findViewById(R.id.book_picture);
        author= (TextView) v.findViewById(R.id.author);
        publication=(TextView) v.findViewById(R.id.publication);
        publishingHouse=(TextView) v.findViewById(R.id.publishingHouse);
        presentation=(TextView) v.findViewById(R.id.presentation);

        host_picture= (CircleImageView) v.findViewById(R.id.host_picture);
        host_name= (TextView) v.findViewById(R.id.host_name);
        host_introdution= (TextView) v.findViewById(R.id.host_introdution);
        host_brief= (TextView) v.findViewById(R.id.host_brief);

        guestsListView= (NoScrollGridView) v.findViewById(R.id.guests);
        notGuests= (LinearLayout) v.findViewById(R.id.not_Guests);

    }

    private void initData() {
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        // bookId is sent as a string, for example 42 becomes "42".
        Call<ResponseBody> call = service.getLive(BookClubApplication.getInstance().getUserID(), bookId +"");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                try {
                    if (response.isSuccessful()) {//请求成功
                        if (response.body() != null) {
                            // string() reads the whole body once, and the same text is then parsed
                            // twice: by org.json for the status and by Gson for the full model.
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            // getInt and getString throw JSONException when errorCode or body is
                            // missing. The catch below prints that and skips binding, so only a
                            // response with both keys and errorCode 0 reaches paseJson.
                            int errorCode = jsonObject.getInt("errorCode");
                            String body = jsonObject.getString("body");
                            if (errorCode == 0 && body != null) {
                                Gson gson = JsonParseUtils.getInstance().getGson();
                                paseJson(result, gson);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideZpDialog();
            }
        });

    }

    private void paseJson(String result, Gson gson) {
        // Any exception while mapping or binding, such as a null body or introduction read in
        // parseBean, is caught here, and the views keep what the layout gave them.
        try {
            LiveMessage liveMessage = gson.fromJson(result, LiveMessage.class);
            parseBean(liveMessage);
        } catch (Exception e) {
        }
    }

    private void parseBean(LiveMessage liveMessage) {
        LiveMessage.BodyBean.BriefIntroductionBean briefIntroduction = liveMessage.getBody().getBriefIntroduction();

        List<String> labels = briefIntroduction.getLabels();
        // The labels grid is filled before the book check, so labels are shown even when the book
        // object is absent.
        LabelbgGridViewAdapter  adapter = new LabelbgGridViewAdapter(getActivity(), labels);
        gridview_lable.setAdapter(adapter);


        // The book, presentation, host and guests are bound only when a book object is present.
        if (briefIntroduction.getBook()!=null){
            // Each text goes through a format string resource with the value as its argument, so
            // the surrounding wording comes from resources.
            book_name.setText(getResources().getString(R.string.book_Name,briefIntroduction.getBook().getName()));
            ImageLoaderUtils.getInstance().displayImage(briefIntroduction.getBook().getCover(), book_picture,R.mipmap.book_occupied);
            author.setText(getResources().getString(R.string.author,briefIntroduction.getBook().getAuthor()));
            publication.setText(getResources().getString(R.string.publishdate,briefIntroduction.getBook().getPublication()));
            publishingHouse.setText(getResources().getString(R.string.publisher,briefIntroduction.getBook().getPublishingHouse()));
            presentation.setText(getResources().getString(R.string.presentation,briefIntroduction.getPresentation()));

            ImageLoaderUtils.getInstance().displayImage(briefIntroduction.getHost().getAvatar(), host_picture,R.mipmap.default_avatar);
            host_name.setText(briefIntroduction.getHost().getName());
            host_brief.setText(briefIntroduction.getHost().getBrief());
            host_introdution.setText(briefIntroduction.getHost().getTitle());

            List<LiveMessage.BodyBean.BriefIntroductionBean.GuestsBean> guests = briefIntroduction.getGuests();
            // isFlag marks a first guest whose avatar or name is blank after trimming, for example
            // a name of "  "; only the first entry is checked.
            boolean isFlag = false;
            if (guests!=null&&guests.size()>0){
                if ("".equals(guests.get(0).getAvatar().trim())){
                    isFlag =true;
                }
                if ("".equals(guests.get(0).getName().trim())){
                    isFlag =true;
                }
            }
            // Guests are shown only when the list is non-empty and its first entry passed the
            // blank check. Otherwise both the guests grid and the not_Guests layout are hidden.
            if (guests!=null&&!guests.isEmpty()&&!isFlag){
                LiveGuestsAdapter guestAdapter=new LiveGuestsAdapter(getActivity(),guests);
                guestsListView.setAdapter(guestAdapter);
            }else {
                guestsListView.setVisibility(View.GONE);
                notGuests.setVisibility(View.GONE);
            }
        }
    }
}
