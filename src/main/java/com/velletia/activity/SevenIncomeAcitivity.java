/*
 * Shows a user's income for the last seven days: the name, invitation code, seven-day total,
 * overall total, and seven rows, each with an amount, a date and a bar. On create it fetches the
 * week data for the current user id. paseJson stores the sum, total, list and maximum in fields,
 * and setView reads them. Bar widths are set in a runnable posted to the parent, because the
 * parent's width is known only after layout. The share button captures the screen and opens a
 * share popup, and onActivityResult passes results on to UMShareAPI.
 */
package com.velletia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.WeekDetailBean;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.umshare.ScreenShotUtils;
import com.velletia.umshare.ShareUtils;
import com.velletia.utils.AlertUtil;

import java.text.DecimalFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SevenIncomeAcitivity extends BaseActivity implements View.OnClickListener {

    private TextView nick;//姓名
    private TextView invited_code;//邀请码
    private LinearLayout linearLayout_back;//返回键
    private LinearLayout linearLayout_more;//分享按钮
    /**
     * Index i of this array, of textViews_date and of textViews_width belongs to day i+1 and is
     * filled from list.get(i).
     */
    private TextView[] textViews_income = new TextView[7];//七天收入
    private TextView[] textViews_date = new TextView[7];//对应日期
    private RelativeLayout relativeLayout;//父窗口(七天获取父窗口宽度)
    /**
     * Measured pixel width of relativeLayout, used as the length of a full bar. It stays 0 until
     * the posted runnable runs.
     */
    private int columnsWidth;//总共宽度
    /**
     * Seven-day total, shown as "¥" followed by the integer.
     */
    private int sum;//七天总收益
    /**
     * Overall total as a formatted string, set in paseJson.
     */
    private String total;//代言人总收益
    private TextView sevendays_income;//七天总收益
    private TextView ambassador_income;//代言人总收益
    private TextView[] textViews_width = new TextView[7];//逐条调整宽度的窗口
    /**
     * Set to this activity in initView and passed to ShareUtils together with the activity.
     */
    private Context context;
    private RelativeLayout share_image_view;
    /**
     * Null until a response arrives. setView reads entries 0 through 6.
     */
    private List<WeekDetailBean.BodyBean.DataBean> list = null;
    /**
     * Largest daily sum, used as the denominator for bar widths. It starts at 0 and only getMax
     * raises it.
     */
    private int max = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seven_income_acitivity);
        // initView must run first, because initData's callback and setListener both use the views
        // it looks up.
        initView();
        initData();
        setListener();
    }

    private void initData() {
        showZpDialog("加载中...", 2);
        RestApiService restApiService = ServiceGenerator.createAService(RestApiService.class);
        Call<WeekDetailBean> weekData = restApiService.getWeekData(BookClubApplication.getInstance().getUserID());
        weekData.enqueue(new Callback<WeekDetailBean>() {
            @Override
            public void onResponse(Call<WeekDetailBean> call, Response<WeekDetailBean> response) {
                hideZpDialog();
                // Only a successful response with a body reaches paseJson. Otherwise only the
                // dialog is hidden.
                if (response.isSuccessful() && response.body() != null) {
                    WeekDetailBean.BodyBean body = response.body().getBody();
                    Log.i("TAG", "七日收入===" + body.toString());
                    paseJson(body);
                }
            }

            @Override
            public void onFailure(Call<WeekDetailBean> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    /**
     * Order matters here: list and max must be set before setView, because the posted bar runnable
     * reads both fields.
     */
    private void paseJson(WeekDetailBean.BodyBean body) {
        sum = body.getSum();
        // The total comes in cents: 1999 shows as 19.99, 16800 as 168.
        total = new DecimalFormat("0.##").format(body.getTotal() / 100.0);
        list = body.getData();
        getMax(list);
        setView();
    }

    /**
     * 显示收入数据
     */
    private void setView() {
        nick.setText("" + BookClubApplication.getInstance().getName());
        invited_code.setText(BookClubApplication.getInstance().getInvitationCode());
        ambassador_income.setText("" + total);
        // A zero total is coloured yellow_80, and a non-zero total keeps the colour from the
        // layout. Both show "¥" plus the value, for example "¥0" or "¥35".
        if (sum == 0) {
            sevendays_income.setTextColor(getResources().getColor(R.color.yellow_80));
            sevendays_income.setText("¥" + sum);
        } else {
            sevendays_income.setText("¥" + sum);
        }

        // post runs the runnable after the pending layout pass, so getWidth returns the measured
        // width instead of 0.
        relativeLayout.post(new Runnable() {
            @Override
            public void run() {
                columnsWidth = relativeLayout.getWidth();
                // For example, with a parent 600 px wide, a maximum of 200 and a day sum of 50,
                // this bar becomes 600 × 50 / 200 = 150 px.
                setEveryTextViewWidth(textViews_width[0], list.get(0).getSum(), max);
                setEveryTextViewWidth(textViews_width[1], list.get(1).getSum(), max);
                setEveryTextViewWidth(textViews_width[2], list.get(2).getSum(), max);
                setEveryTextViewWidth(textViews_width[3], list.get(3).getSum(), max);
                setEveryTextViewWidth(textViews_width[4], list.get(4).getSum(), max);
                setEveryTextViewWidth(textViews_width[5], list.get(5).getSum(), max);
                setEveryTextViewWidth(textViews_width[6], list.get(6).getSum(), max);

            }
        });
        // Amounts are shown as plain integers, and dates are shown exactly as the server's
        // createdTime strings.
        textViews_income[0].setText("" + list.get(0).getSum());
        textViews_date[0].setText(list.get(0).getCreatedTime());
        textViews_income[1].setText("" + list.get(1).getSum());
        textViews_date[1].setText(list.get(1).getCreatedTime());
        textViews_income[2].setText("" + list.get(2).getSum());
        textViews_date[2].setText(list.get(2).getCreatedTime());
        textViews_income[3].setText("" + list.get(3).getSum());
        textViews_date[3].setText(list.get(3).getCreatedTime());
        textViews_income[4].setText("" + list.get(4).getSum());
        textViews_date[4].setText(list.get(4).getCreatedTime());
        textViews_income[5].setText("" + list.get(5).getSum());
        textViews_date[5].setText(list.get(5).getCreatedTime());
        textViews_income[6].setText("" + list.get(6).getSum());
        textViews_date[6].setText(list.get(6).getCreatedTime());
    }

    /**
     * Scans every entry and keeps the larger value. For example, sums 3, 8 and 5 leave max at 8.
     * An empty list leaves max unchanged.
     */
    private void getMax(List<WeekDetailBean.BodyBean.DataBean> data) {
        for (int i = 0; i < data.size(); i++) {
            max = Math.max(max, data.get(i).getSum());
        }
    }

    private void setListener() {
        linearLayout_back.setOnClickListener(this);
        linearLayout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screenshot is taken at click time, so it shows the bars as they are
                // currently laid out. The layout id and the bitmap both go to ShareUtils.
                Bitmap bitmap = ScreenShotUtils.takeScreenShot(SevenIncomeAcitivity.this);
                ShareUtils.showPopupWindow(SevenIncomeAcitivity.this, context, R.layout.activity_seven_income_acitivity, bitmap);
            }
        });
    }

    private void initView() {
        context = this;
        nick = (TextView) findViewById(R.id.nick);
        invited_code = (TextView) findViewById(R.id.invitedCode);
        linearLayout_back = (LinearLayout) findViewById(R.id.back);
        linearLayout_more = (LinearLayout) findViewById(R.id.share);
        relativeLayout = (RelativeLayout) findViewById(R.id.parent_width);
        sevendays_income = (TextView) findViewById(R.id.sevendays_total_income);
        ambassador_income = (TextView) findViewById(R.id.ambassador_income);
        share_image_view = (RelativeLayout) findViewById(R.id.share_image);

        textViews_income[0] = (TextView) findViewById(R.id.day01_income);
        textViews_income[1] = (TextView) findViewById(R.id.day02_income);
        textViews_income[2] = (TextView) findViewById(R.id.day03_income);
        textViews_income[3] = (TextView) findViewById(R.id.day04_income);
        textViews_income[4] = (TextView) findViewById(R.id.day05_income);
        textViews_income[5] = (TextView) findViewById(R.id.day06_income);
        textViews_income[6] = (TextView) findViewById(R.id.day07_income);

        textViews_date[0] = (TextView) findViewById(R.id.day01_date);
        textViews_date[1] = (TextView) findViewById(R.id.day02_date);
        textViews_date[2] = (TextView) findViewById(R.id.day03_date);
        textViews_date[3] = (TextView) findViewById(R.id.day04_date);
        textViews_date[4] = (TextView) findViewById(R.id.day05_date);
        textViews_date[5] = (TextView) findViewById(R.id.day06_date);
        textViews_date[6] = (TextView) findViewById(R.id.day07_date);

        textViews_width[0] = (TextView) findViewById(R.id.day01_width);
        textViews_width[1] = (TextView) findViewById(R.id.day02_width);
        textViews_width[2] = (TextView) findViewById(R.id.day03_width);
        textViews_width[3] = (TextView) findViewById(R.id.day04_width);
        textViews_width[4] = (TextView) findViewById(R.id.day05_width);
        textViews_width[5] = (TextView) findViewById(R.id.day06_width);
        textViews_width[6] = (TextView) findViewById(R.id.day07_width);

    }

    /**
     * 设置每个宽度根据比例
     *
     * @param view
     * @param income     本条收入
     * @param totalmoney 最高收入
     */
    private void setEveryTextViewWidth(TextView view, float income, float totalmoney) {
        // Computed in float, then truncated by the int cast. For example, 600 × 1 / 7 = 85.71
        // becomes 85 px, and a day equal to the maximum gets the full parent width.
        int width = (int) (columnsWidth * income / totalmoney);
        setTextViewWidth(view, width);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is routed here. The share button has its own listener in
        // setListener.
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * The width is in pixels. These FrameLayout params have to match the type of the views'
     * parent.
     */
    private void setTextViewWidth(TextView view, int width) {
        // Replaces the view's params entirely, so any margins or gravity from the layout file give
        // way to these defaults. The height is wrap_content.
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(width,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(linearParams);
    }


    /**
     * 在调用第三方分享的当前Activity中添加成员方法：onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super is called first, and then the same request code, result code and data are passed
        // unchanged to the share library.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
