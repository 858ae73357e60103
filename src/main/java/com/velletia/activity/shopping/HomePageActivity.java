/*
 * Shows the shop's home page from one home-page request: a rotating banner, three fixed hot-item
 * images and a horizontal list of recent items. onCreate binds the views and starts the request.
 * On a successful response, doLogic fills the banner first and then the hot images and recent
 * list, all from the stored homePageModel. The click handlers later index the banner_data and
 * hot_data fields kept from that response, so banner clicks and hot-image clicks match the entries
 * that were drawn. Each detail click opens GoodDetailActivity, while the hot and recent labels
 * open AllGoodsActivity.
 */
package com.velletia.activity.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.velletia.R;
import com.velletia.activity.shopping.others.NetworkImageHolderView;
import com.velletia.adapter.ShoppptAdapter;
import com.velletia.base.BaseActivity;
import com.velletia.bean.shopModel.HomePageModel;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商城首页
 */

public class HomePageActivity extends BaseActivity implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, OnItemClickListener {


    @BindView(R.id.ppt_rv)
    RecyclerView myRecyclerView;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.order)
    LinearLayout order;
    @BindView(R.id.banner)
    ConvenientBanner banner;
    /**
     * Cover URLs fed to the banner, kept in the same order as banner_data so that a banner page
     * position also indexes banner_data. The shown code only ever appends to this list and never
     * clears it.
     */
    private List<String> networkImages = new ArrayList<>();
    private List<HomePageModel.BannerBean> banner_data;
    @BindView(R.id.hot)
    TextView hot;
    @BindView(R.id.recent)
    TextView recent;
    @BindView(R.id.imageView1)
    ImageView imageView1;
    @BindView(R.id.imageView2)
    ImageView imageView2;
    @BindView(R.id.imageView3)
    ImageView imageView3;

    /**
     * Filled only after the home-page request succeeds; the three hot image clicks read it, so
     * they do nothing before that response.
     */
    private List<HomePageModel.HotBean> hot_data;

    private HomePageModel homePageModel;
    private ShoppptAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_home_page);
        // Views must be bound before network() runs, because the response handler writes into
        // them.
        ButterKnife.bind(this);
        network();

    }




    private void network() {

        RestApiService service = ServiceGenerator.createBService(RestApiService.class);
        Call<HomePageModel> call = service.getShopHomePage();

        // Retrofit on Android delivers these callbacks on the main thread, which lets doLogic
        // touch views directly. A response that is not successful falls through with no message
        // and leaves the views as the layout set them.
        call.enqueue(new Callback<HomePageModel>() {
            @Override
            public void onResponse(Call<HomePageModel> call, Response<HomePageModel> response) {
                if (response != null && response.isSuccessful()) {
                    homePageModel = response.body();
                    doLogic(homePageModel);
                }
            }

            @Override
            public void onFailure(Call<HomePageModel> call, Throwable t) {
                homePageModel = null;
                AlertUtil.alertNoNetwork();
            }
        });
    }


    /**
     * @param model 数据处理
     */
    private void doLogic(HomePageModel model) {
        // Both setbanner and setppt read the homePageModel field rather than the model parameter.
        // Here they are the same object, since network() stores the field just before this call.
        setbanner();
        setppt();

    }

    private void setbanner() {
        banner_data = homePageModel.getBanner();
        // With a null or empty banner list, the banner gets no pages, no auto-turning and no click
        // listener, so onItemClick(int) is never reached.
        if (banner_data != null && banner_data.size() != 0) {
            for (int i = 0; i < banner_data.size(); i++) {
                networkImages.add(banner_data.get(i).getCommodity_banner_cover());
            }
            // The two indicator images are the unselected and the selected dot. startTurning(2000)
            // flips pages every 2000 ms, and the item listener routes page clicks to
            // onItemClick(int).
            banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, networkImages)
                    //设置指示器的图片
                    .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                    .startTurning(2000)
                    .setOnItemClickListener(this);
        }

    }


    private void setppt() {
        List<HomePageModel.RecentBean> recentBeans = homePageModel.getRecent();
        // hot_data must be non-null and hold at least three entries, because indices 0, 1 and 2
        // are read unconditionally. A shorter list throws IndexOutOfBoundsException and ends this
        // method before the recent list is set up.
        hot_data = homePageModel.getHot();

        ImageLoaderUtils.getInstance().displayImage(hot_data.get(0).getCommodity_cover(), imageView1, R.mipmap.shopbookmark);
        ImageLoaderUtils.getInstance().displayImage(hot_data.get(1).getCommodity_cover(), imageView2, R.mipmap.shoppencontainer);
        ImageLoaderUtils.getInstance().displayImage(hot_data.get(2).getCommodity_cover(), imageView3, R.mipmap.shopbookpen);


        // The horizontal LinearLayoutManager lays the adapter's items out in a single
        // sideways-scrolling row.
        adapter = new ShoppptAdapter(this, recentBeans);
        // 创建一个线性布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myRecyclerView.setLayoutManager(mLayoutManager);
        // 设置adapter
        myRecyclerView.setAdapter(adapter);
    }



    /**
     * This method and the three ViewPager callbacks below have empty bodies, so calling them has
     * no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @OnClick({R.id.back, R.id.order, R.id.hot, R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.recent})
    public void onViewClicked(View view) {
        // The hot and recent cases use this shared Intent as-is and only set an extra and a target
        // class. The detail cases replace it with a fresh explicit Intent.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.order:
                startActivity(new Intent(this, MyOrderActivity.class));
                break;
            // The "type" extra ("hot" or "recent") goes unread: AllGoodsActivity lists all goods.
            case R.id.hot:
                intent.putExtra("type", "hot");
                intent.setClass(this, AllGoodsActivity.class);
                startActivity(intent);
                break;
            // GoodDetailActivity reads only goodId, type and cover, and loads the rest itself.
            case R.id.imageView1:
                if (hot_data == null) {
                    break;
                }
                // imageView1, imageView2 and imageView3 use hot_data entries 0, 1 and 2, the same
                // entries whose covers setppt drew into them.
                intent = new Intent(this, GoodDetailActivity.class);
                intent.putExtra("goodId", hot_data.get(0).getCommodity_id());
                intent.putExtra("type", hot_data.get(0).getCommodity_type());
                intent.putExtra("name", hot_data.get(0).getCommodity_name());
                intent.putExtra("price", hot_data.get(0).getCommodity_price());
                intent.putExtra("cover", hot_data.get(0).getCommodity_cover());
                startActivity(intent);
                break;
            case R.id.imageView2:
                if (hot_data == null) {
                    break;
                }
                intent = new Intent(this, GoodDetailActivity.class);
                intent.putExtra("goodId", hot_data.get(1).getCommodity_id());
                intent.putExtra("type", hot_data.get(1).getCommodity_type());
                intent.putExtra("name", hot_data.get(1).getCommodity_name());
                intent.putExtra("price", hot_data.get(1).getCommodity_price());
                intent.putExtra("cover", hot_data.get(1).getCommodity_cover());
                startActivity(intent);
                break;
            case R.id.imageView3:
                if (hot_data == null) {
                    break;
                }
                intent = new Intent(this, GoodDetailActivity.class);
                intent.putExtra("goodId", hot_data.get(2).getCommodity_id());
                intent.putExtra("type", hot_data.get(2).getCommodity_type());
                intent.putExtra("name", hot_data.get(2).getCommodity_name());
                intent.putExtra("price", hot_data.get(2).getCommodity_price());
                intent.putExtra("cover", hot_data.get(2).getCommodity_cover());
                startActivity(intent);
                break;
            case R.id.recent:
                intent.putExtra("type", "recent");
                intent.setClass(this, AllGoodsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Using position directly as an index into banner_data works because networkImages was
        // built from banner_data in the same order. The cover sent here is the banner image, not
        // the commodity cover that the hot-item clicks send.
        Intent intent = new Intent(this, GoodDetailActivity.class);
        intent.putExtra("goodId", banner_data.get(position).getCommodity_id());
        intent.putExtra("type", banner_data.get(position).getCommodity_type());
        intent.putExtra("cover", banner_data.get(position).getCommodity_banner_cover());
        startActivity(intent);
    }
}
