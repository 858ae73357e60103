/*
 * Shows one item's detail page and routes the purchase button to ordering or, for an owned PPT
 * item, to its viewer. onCreate reads the item id, type and cover from the launching Intent, then
 * network fetches the detail for that id, user and type. doLogic fills the auto-turning banner
 * and, when the response carries info, setData fills the title, price, sales, author, an
 * 80-character description and a web page for the item. goodModel and info stay null until a
 * usable response arrives, and onClick checks them before acting. Status 0 orders the item; any
 * other status either opens the viewer (type 0) or does nothing.
 */
package com.velletia.activity.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.velletia.R;
import com.velletia.activity.shopping.others.NetworkImageHolderView;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.shopModel.GoodDetailModel;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.server.UrisServerDefine;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodDetailActivity extends BaseActivity implements View.OnClickListener {
    private ConvenientBanner banner;
    private TextView pptName;
    private TextView pptPrice;
    private TextView sellNumber;
    private TextView author;
    private TextView description;
    private WebView webview;
    /**
     * Built in setData from the GOOD_DETAIL format and goodId.
     */
    private String web_url;
    private Button purchasing;

    private int goodId;
    /**
     * Only 0 and 2 set a title in setData; only 0 opens the viewer when the item is already owned.
     */
    private int type;
    /**
     * Passed through unchanged to the order page.
     */
    private String cover;
    /**
     * Null until a response body arrives and reset to null on failure; onClick ignores taps while
     * it is null.
     */
    private GoodDetailModel goodModel = null;
    /**
     * setbanner appends the banner URLs to this list.
     */
    private List<String> networkImages = new ArrayList<>();
    private GoodDetailModel.InfoBean info;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good);
        initActionBar("商品详情");
        initView();
        // Both extras arrive as decimal strings; a missing or non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        goodId = Integer.parseInt(getIntent().getStringExtra("goodId"));
        type = Integer.parseInt(getIntent().getStringExtra("type"));
        cover = getIntent().getStringExtra("cover");

        // Runs last because the request uses goodId and type read just above.
        network();
    }

    private void initView() {
        banner = (ConvenientBanner)findViewById(R.id.banner);

        pptName = (TextView)findViewById(R.id.ppt_name);
        pptPrice = (TextView)findViewById(R.id.ppt_price);
        sellNumber = (TextView)findViewById(R.id.sell_number);
        author = (TextView)findViewById(R.id.author);
        description = (TextView)findViewById(R.id.description);
        webview = (WebView)findViewById(R.id.webview);
        purchasing = (Button)findViewById(R.id.purchasing);
        purchasing.setOnClickListener(this);
    }

    private void network() {
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createBService(RestApiService.class);
        // goodId is turned back into a String for the request.
        Call<GoodDetailModel> call = service.getGoodDetail(goodId+"",
                BookClubApplication.getInstance().getUserID(), type);
        call.enqueue(new Callback<GoodDetailModel>() {
            @Override
            public void onResponse(Call<GoodDetailModel> call, Response<GoodDetailModel> response) {
                hideZpDialog();
                if (response != null && response.isSuccessful()) {
                    goodModel = response.body();
                    // A null body leaves goodModel null, so the page stays empty and the purchase
                    // button does nothing.
                    if (goodModel != null) {
                        doLogic(goodModel);
                    }
                } else {
                    AlertUtil.alertNoNetwork();
                }
            }

            @Override
            public void onFailure(Call<GoodDetailModel> call, Throwable t) {
                goodModel = null;
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    private void doLogic(GoodDetailModel goodModel) {
        // The banner is filled before the info check, so it shows even when info is missing.
        setbanner();
        info = goodModel.getInfo();
        if (info != null) {
            setData();
        }
    }

    private void setData() {
        switch (type) {
            case 0:
                // For example, a name of X with type 0 gives 《X》(PPT解读); a null name gives empty
                // brackets.
                String name1 = String.format("《%s》(PPT解读)", info.getCommodity_name() == null?"":info.getCommodity_name());
                pptName.setText(name1);
                break;
            case 2:
                String name2 = String.format("《%s》(文创产品)", info.getCommodity_name() == null?"":info.getCommodity_name());
                pptName.setText(name2);
                break;
        }

        pptPrice.setText(SpanUtils.setPriceSpan(info.getCommodity_price()==null?"":info.getCommodity_price()));
        // A null sales value shows 0.
        String sales = String.format("累计销量: %s",info.getCommodity_sales()==null?"0":info.getCommodity_sales());
        sellNumber.setText(sales);
        String authorText = String.format("%s著",info.getCommodity_author()==null?"":info.getCommodity_author());
        author.setText(authorText);
        String description_text = (info.getCommodity_describe()==null?"":info.getCommodity_describe());
        // Keeps at most the first 80 characters: a 200-character text shows characters 0 to 79, a
        // 50-character text shows all 50.
        description.setText((description_text == null ? "":description_text.substring(0, (description_text.length() > 80 ? 80:description_text.length()))));

        WebSettings wSet = webview.getSettings();
        // JavaScript is enabled before loadUrl so the loaded page's scripts run.
        wSet.setJavaScriptEnabled(true);
        web_url = String.format(UrisServerDefine.GOOD_DETAIL, goodId);
        webview.loadUrl(web_url);
        // Status 1 relabels the button; other statuses keep the label from the layout.
        if (goodModel.getStatus() == 1) {
            purchasing.setText("查看商品");
        }
    }

    private void setbanner() {
        // No banner entries leaves the banner without pages.
        if (goodModel.getBanner() == null || goodModel.getBanner().size() == 0) return;
        for (int i = 0; i < goodModel.getBanner().size(); i++) {
            // A null cover becomes an empty string, so each banner entry keeps its position.
            networkImages.add((goodModel.getBanner().get(i).getCommodity_cover()==null?"":goodModel.getBanner().get(i).getCommodity_cover()));
        }
        this.banner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .startTurning(2000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.purchasing:
                // details not loaded (e.g. network failure), or no info to order from
                if (goodModel == null || goodModel.getStatus() == 0 && info == null) {
                    break;
                }
                // Status 0 orders; otherwise type 0 opens the viewer with the model's URL and
                // other types do nothing.
                if (goodModel.getStatus() == 0) {
                    buyGood();
                } else {
                    if (type == 0) {
                        lookPPt(goodModel.getUrl());
                    } else {
                        return;
                    }
                }
                break;
        }
    }

    private void lookPPt(String url) {
        Intent intent = new Intent(this, LookPPTActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        // Both routes finish this screen, so back from the next screen skips the detail page.
        finish();
    }

    private void buyGood() {
        Intent intent = new Intent(this, OrderPageActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("commodityId", goodId);
        // info is non-null here, since onClick returns early for status 0 with no info.
        intent.putExtra("name", info.getCommodity_name());
        intent.putExtra("price", info.getCommodity_price());
        intent.putExtra("cover", cover);
        startActivity(intent);
        finish();
    }
}
