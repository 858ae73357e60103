/*
 * Shows the user's collected books, fetched once at creation from getUserCollect, or an
 * empty-state layout when the list comes back empty. The request is keyed by the user id from
 * BookClubApplication and a page number, and its result goes through setData, which builds a
 * BookshelfAdapter. Back closes the screen and search opens SearchActivity with type 2.
 */
package com.velletia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velletia.R;
import com.velletia.adapter.BookshelfAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.BookCollect;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyBookShelfActivity extends BaseActivity {
    // 书架
    private ListView mListView;
    private BookshelfAdapter bookshelfAdapter;
    /**
     * Next page to request, starting at 1.
     */
    private int pageNo = 1;
    private LinearLayout notCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybookshelf_activity);
        initView();
        initData();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mybookshelf_listview);
        notCollect = (LinearLayout) findViewById(R.id.not_collect);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        LinearLayout search = (LinearLayout) findViewById(R.id.search);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyBookShelfActivity.this, SearchActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        // pageNo++ sends the current value and then increments it: the first call asks for page 1
        // and leaves 2 behind.
        Call<BookCollect> userCollect = service.getUserCollect(BookClubApplication.getInstance().getUserID(), pageNo++);
        userCollect.enqueue(new Callback<BookCollect>() {

            @Override
            public void onResponse(Call<BookCollect> call, Response<BookCollect> response) {
                // An HTTP error or missing body leaves the screen unchanged, showing neither the
                // list nor the empty view; only a transport failure shows the no-network alert.
                if (response.isSuccessful() && response.body() != null) {
                    List<BookCollect.BodyBean> body = response.body().getBody();
                    setData(body);
                }
            }

            @Override
            public void onFailure(Call<BookCollect> call, Throwable t) {
                AlertUtil.alertNoNetwork();
            }
        });

    }
    private void setData(List<BookCollect.BodyBean> body) {
        // A null or empty list shows the not_collect layout, and the list view gets no adapter.
        if(body==null ||body.size()==0){
            notCollect.setVisibility(View.VISIBLE);
        }else {
            bookshelfAdapter = new BookshelfAdapter(this,body,mListView);
            mListView.setAdapter(bookshelfAdapter);
            mListView.setFooterDividersEnabled(true);
            // An empty footer view with footer dividers turned on makes the list draw a divider
            // below the last book.
            mListView.addFooterView(new View(this));
            bookshelfAdapter.notifyDataSetChanged();
        }
    }
}
