/*
 * Builds a home screen that fetches one index payload over Retrofit and fills four sections from
 * it: an image slider of banners, two horizontal lists of free and VIP books, and a list of
 * campaigns. onViewCreated calls initView, which binds the views and their layout managers before
 * initData starts the request, so every view field is set by the time the callback's setData
 * writes into them. Taps open other screens and pass ids, names or URLs as extras. A chain of
 * full-screen guide images can be stacked over the activity, and each tap replaces one image with
 * the next. Page start and end are reported to Umeng analytics on resume and pause.
 */
package com.velletia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.velletia.R;
import com.velletia.activity.BookshelfShopActivity;
import com.velletia.activity.ListenBookActivity;
import com.velletia.activity.PlayListActivity;
import com.velletia.adapter.ExperienceRecyclerViewAdapter;
import com.velletia.adapter.PreferentialAdapter;
import com.velletia.adapter.VipEnjoyableAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseFragment;
import com.velletia.bean.IndexBean;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.view.FoodListView;
import com.velletia.view.MyRecyclerView;
import com.velletia.view.SliderLayout;
import com.velletia.web.CarouselWebView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePageFragment extends BaseFragment {
    private SliderLayout mAdView;
    private MyRecyclerView mRecyclerView;
    private MyRecyclerView experience_recyclerView;
    private LinearLayout playList;
    private FoodListView preferential;
    /**
     * Image URLs handed to the slider. The list is created empty in initView and appended to in
     * setData, so it must exist before the response arrives.
     */
    private List<Object> mImageUrl = null;
    /**
     * Kept as a field so the slider click listener can read a tapped banner's type, host id and
     * redirect URL by slider position.
     */
    private List<IndexBean.BodyBean.BannersBean> banners;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mImageUrl = new ArrayList<>();
        mAdView = (SliderLayout) view.findViewById(R.id.ad_view);
        experience_recyclerView = (MyRecyclerView) view.findViewById(R.id.experience_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        experience_recyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView = (MyRecyclerView) view.findViewById(R.id.vip_recycler);
        // Each horizontal list gets its own layout manager, because a RecyclerView layout manager
        // can be attached to only one RecyclerView at a time.
        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(getActivity());
        linearLayoutManagers.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManagers);
        preferential = (FoodListView) view.findViewById(R.id.preferential);
        playList = (LinearLayout) view.findViewById(R.id.play_list);
        // initData runs only after all the views above are bound, because its callback writes into
        // them.
        initData();
        playList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PlayListActivity.class);
                startActivity(intent);
            }
        });
        // Shows the guide when isFirstInApplication() reports false, starting at type 1 with
        // type_b, and then stores false for the flag.
        if (!BookClubApplication.getInstance().isFirstInApplication()) {
            addGuideImage(R.mipmap.type_b, 1);
            BookClubApplication.getInstance().setFirstInApplication(false);
        }
    }

    /**
     * 初始化引导页
     *
     * @param guideResourceId
     */
    public void addGuideImage(int guideResourceId, final int type) {
        //添加引导页
        View rootView = getActivity().getWindow().getDecorView().findViewById(R.id.relative);
        // The overlay needs the view with id relative inside the activity's decor view, and that
        // view's parent must be a FrameLayout. If either is missing, nothing is shown and the
        // chain stops.
        if (rootView != null) {
            ViewParent viewParent = rootView.getParent();
            if (viewParent instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) viewParent;
                final ImageView guideImage;
                // A resource id of 0 adds no image, so the chain ends there.
                if (guideResourceId != 0) {
                    guideImage = new ImageView(getActivity());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    guideImage.setLayoutParams(params);
                    // MATCH_PARENT together with FIT_XY stretches the picture over the whole
                    // frame, covering the screen content beneath it.
                    guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideImage.setImageResource(guideResourceId);
                    guideImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap removes the current image before adding the next, so at
                            // most one guide image from this chain sits in the frame. The type
                            // marks an image's place in the chain. For example, tapping the type 3
                            // image replaces it with type_d as type 4. After the type 7 image
                            // (type_a), no branch matches and the chain ends.
                            frameLayout.removeView(guideImage);
                            if (type == 1) {
                                addGuideImage(R.mipmap.type_b, 2);
                            } else if (type == 2) {
                                addGuideImage(R.mipmap.type_c, 3);
                            } else if (type == 3) {
                                addGuideImage(R.mipmap.type_d, 4);
                            } else if (type == 4) {
                                addGuideImage(R.mipmap.type_e, 5);
                            } else if (type == 5) {
                                addGuideImage(R.mipmap.type_f, 6);
                            } else if (type == 6) {
                                addGuideImage(R.mipmap.type_a, 7);
                            }
                        }
                    });
                    frameLayout.addView(guideImage);
                }
            }
        }
    }

    private void initData() {
        // The loading dialog is hidden in both callbacks, so it closes whether the request
        // succeeds, returns an error status, or fails outright.
        showZpDialog("正在加载...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<IndexBean> indexData = service.getIndexData();
        // Retrofit's enqueue runs the call off the main thread and, on Android, delivers these
        // callbacks on the main thread, where the views can be changed.
        indexData.enqueue(new Callback<IndexBean>() {
            @Override
            public void onResponse(Call<IndexBean> call, Response<IndexBean> response) {
                hideZpDialog();
                // An error status or a null body leaves every section unfilled and shows no
                // message. Only onFailure, where the call itself failed, raises the network alert.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        IndexBean.BodyBean body = response.body().getBody();
                        setData(body);
                    }
                }
            }

            @Override
            public void onFailure(Call<IndexBean> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    private void setData(IndexBean.BodyBean body) {

        banners = body.getBanners();
        //精选顶部轮播部分
        if (banners != null && banners.size() > 0) {
            // The slider starts at index 0. The URL list is filled in banner order, so a slider
            // position indexes banners directly in the click listener.
            mAdView.setPictureIndex(0);
            for (int i = 0; i < banners.size(); i++) {
                mImageUrl.add(banners.get(i).getImageUrl());
            }
            mAdView.setList(mImageUrl);
            mAdView.setListener(new SliderLayout.IOnClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Type 1 opens the shop screen with the banner's host id, type 2 opens the web
                    // view with its redirect URL, and any other type does nothing.
                    int type = banners.get(position).getType();
                    //轮播图跳到BookshelfShopActivity
                    if (type == 1) {
                        Intent intent = new Intent(getActivity(), BookshelfShopActivity.class);
                        intent.putExtra("id", banners.get(position).getHostId());
                        startActivity(intent);
                    }
                    //轮播图跳到CarouselWebView
                    if (type == 2) {
                        Intent intent = new Intent(getActivity(), CarouselWebView.class);
                        intent.putExtra("webView", banners.get(position).getRedirectUrl());
                        startActivity(intent);
                    }
                }
            });
        } else {
            // With no banners, the slider is removed from the layout instead of being shown empty.
            mAdView.setVisibility(View.GONE);
        }
        //免费体验部分
        final List<IndexBean.BodyBean.FreeBooksBean> freeBooks = body.getFreeBooks();
        // Each pass overwrites the height, so only the last book counts. Its height is set to 220
        // dp, then lowered to 200 dp when its name has at most five characters. Example: names
        // "abc" then "abcdefgh" leave 220 dp, while the reverse order leaves 200 dp. An empty list
        // keeps the height from the layout.
        for (int i = 0; i < freeBooks.size(); i++) {
            if (freeBooks.get(i).getName().length() > 5) {
            }
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) experience_recyclerView.getLayoutParams(); //取控件当前的布局参数
            // applyDimension converts dp to pixels for the screen density. At a density of 2.0,
            // 220 dp becomes 440 px before the int cast.
            linearParams.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics());
            experience_recyclerView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            if (freeBooks.get(i).getName().length() <= 5) {
                LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) experience_recyclerView.getLayoutParams(); //取控件当前的布局参数
                linearParam.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
                experience_recyclerView.setLayoutParams(linearParam); //使设置好的布局参数应用到控件
            }
        }
        ExperienceRecyclerViewAdapter experienceRecyclerViewAdapter = new ExperienceRecyclerViewAdapter(getActivity(), freeBooks);
        experience_recyclerView.setAdapter(experienceRecyclerViewAdapter);
        experienceRecyclerViewAdapter.setOnItemClickLitener(new ExperienceRecyclerViewAdapter.ExperienceOnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Free and VIP taps send the same extras to the listening screen and differ only
                // in isFree, which is true here and false for VIP books.
                Intent intent = new Intent();
                intent.putExtra("id", freeBooks.get(position).getId());
                intent.putExtra("name", freeBooks.get(position).getName());
                intent.putExtra("bookCover", freeBooks.get(position).getCover());
                intent.putExtra("isFree", true);
                intent.setClass(getActivity(), ListenBookActivity.class);
                getActivity().startActivity(intent);
            }
        });
        //VIP尽享部分
        final List<IndexBean.BodyBean.VipBooksBean> vipBooks = body.getVipBooks();
        // Uses the same sizing rule as the free list, written as two exclusive branches. The last
        // VIP book's name length picks 220 dp (more than five characters) or 200 dp (five or
        // fewer).
        for (int i = 0; i < vipBooks.size(); i++) {
            if (vipBooks.get(i).getName().length() > 5) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams(); //取控件当前的布局参数
                linearParams.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics());
                mRecyclerView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            }
            if (vipBooks.get(i).getName().length() <= 5) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams(); //取控件当前的布局参数
                linearParams.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
                mRecyclerView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            }
        }
        final VipEnjoyableAdapter mAdapter = new VipEnjoyableAdapter(getActivity(), vipBooks);
        mRecyclerView.setAdapter(mAdapter);
        // The position comes from the adapter built on vipBooks, so it indexes the same list that
        // the captured final variable holds.
        mAdapter.setOnItemClickLitener(new VipEnjoyableAdapter.VipEnjoyaOnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("id", vipBooks.get(position).getId());
                intent.putExtra("name", vipBooks.get(position).getName());
                intent.putExtra("bookCover", vipBooks.get(position).getCover());
                intent.putExtra("isFree", false);
                intent.setClass(getActivity(), ListenBookActivity.class);
                getActivity().startActivity(intent);
            }
        });
        //优惠活动部分
        final List<IndexBean.BodyBean.AdvertisingCampaignsBean> advertisingCampaigns = body.getAdvertisingCampaigns();
        PreferentialAdapter preferentialAdapter = new PreferentialAdapter(getActivity(), advertisingCampaigns);
        preferential.setAdapter(preferentialAdapter);
        // A campaign tap opens the web view with the campaign's title and redirect URL. Here i is
        // the tapped row's position in advertisingCampaigns.
        preferential.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), CarouselWebView.class);
                intent.putExtra("title", advertisingCampaigns.get(i).getTitle());
                intent.putExtra("webView", advertisingCampaigns.get(i).getRedirectUrl());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket each visible period under the same
        // page name, so the two strings must stay equal.
        MobclickAgent.onPageStart("IndexFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IndexFragment");
    }
}
