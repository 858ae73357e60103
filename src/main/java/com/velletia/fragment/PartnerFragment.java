/*
 * Partner dashboard that shows income, gained fans and gained VIPs, and routes each entry click to
 * its screen. initData fetches the figures and parses the JSON by hand: the value under "body" is
 * taken as a string and parsed again as an object. The reading-invitation entry first asks the
 * server how many invitations this user has used, then picks a screen from the VIP level and the
 * chances left. Depending on a flag in BookClubApplication, two full-screen guide images may be
 * laid over the activity, one after the other.
 */
package com.velletia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.velletia.R;
import com.velletia.activity.AddedFansActivity;
import com.velletia.activity.FansActivity;
import com.velletia.activity.InvitationAgentActivity;
import com.velletia.activity.InvitationLightVipActivity;
import com.velletia.activity.InvitationReadingActivity;
import com.velletia.activity.InvitationRoomNumActivity;
import com.velletia.activity.MyCardActivity;
import com.velletia.activity.SevenIncomeAcitivity;
import com.velletia.activity.TodayIncomeActivity;
import com.velletia.activity.WalletActivity;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseFragment;
import com.velletia.bean.NotVIPInvitationBean;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 合伙人界面
 */
public class PartnerFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout fans;
    private LinearLayout added_fans;
    private LinearLayout my_card;
    private LinearLayout read_invitation;
    private RelativeLayout invitation_agent;
    private TextView gainedVIP;
    private TextView gainedFan;
    private TextView incomes;
    private LinearLayout wallet;
    private LinearLayout seven_income;

    public PartnerFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_partner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are bound before initData starts its request, so the callback can write into
        // them.
        initView(view);
        initData();


        // When isIsFirstApp() returns true nothing is added; otherwise the first guide image is
        // overlaid and setFirstApp(false) is stored.
        if (BookClubApplication.getInstance().isIsFirstApp()){

        }else {

            addGuideImage(R.mipmap.type_g,1);

            BookClubApplication.getInstance().setFirstApp(false);
        }
    }

    private void initView(View view) {

        fans = (LinearLayout) view.findViewById(R.id.fans);
        added_fans = (LinearLayout) view.findViewById(R.id.added_fans);
        my_card = (LinearLayout) view.findViewById(R.id.my_card);
        read_invitation = (LinearLayout) view.findViewById(R.id.read_invitation);
        invitation_agent = (RelativeLayout) view.findViewById(R.id.invitation_agent);

        gainedVIP = (TextView) view.findViewById(R.id.gainedVIPs);
        gainedFan = (TextView) view.findViewById(R.id.gainedFans);

        incomes = (TextView) view.findViewById(R.id.incomes);
        wallet = (LinearLayout) view.findViewById(R.id.wallet);
        seven_income = (LinearLayout) view.findViewById(R.id.seven_income);



        fans.setOnClickListener(this);
        my_card.setOnClickListener(this);
        added_fans.setOnClickListener(this);
        wallet.setOnClickListener(this);
        read_invitation.setOnClickListener(this);
        invitation_agent.setOnClickListener(this);
        seven_income.setOnClickListener(this);

        // The income figure has its own listener that opens TodayIncomeActivity, instead of a case
        // in onClick.
        incomes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TodayIncomeActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * 添加引导页
     */
    public void addGuideImage(int guideResourceId, final int type) {
        // 获得activity最外层的layout
        View view = getActivity().getWindow().getDecorView()
                .findViewById(R.id.relative);
        if (view != null) {
            // 获得我们Activity的content结构
            ViewParent viewParent = view.getParent();

            // 判断我们的结构是否是FrameLayout
            if (viewParent instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) viewParent;
                // 创建一个ImageView，用来装载我们的引导图片
                if (guideResourceId != 0) {
                    final ImageView guideImage = new ImageView(getActivity());

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.FILL_PARENT,
                            FrameLayout.LayoutParams.FILL_PARENT);
                    guideImage.setLayoutParams(params);

                    guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideImage.setImageResource(guideResourceId);

                    guideImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // 在根Layout中移除该ImageView
                            frameLayout.removeView(guideImage);
                            if (type==1){
                                addGuideImage(R.mipmap.type_g,2);

                            }

                        }
                    });
                    // 在根Layout中增加该引导ImageView
                    frameLayout.addView(guideImage);
                }
            }
        }
    }



    /**
     * Holds the last income read from the server, as an int.
     */
    private int income;
    private void initData() {
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<ResponseBody> generalize = service.getGeneralize(BookClubApplication.getInstance().getUserID());
        generalize.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A failed status or a null body leaves all three figures as the layout shows
                // them.
                if (response.isSuccessful()&&response.body() !=null){

                    try {

                        // 响应体只能读取一次
                        String result = response.body().string();
                        Log.i("TAG","合伙人 " + result);

                        // An empty result skips parsing, so the texts keep their layout values.
                        if (result!=null && !"".equals(result)){
                        String body = new JSONObject(result).getString("body");
                        JSONObject json = new JSONObject(body);

                            income = json.getInt("income");
                        String gainedFans = json.getString("gainedFans");
                        String gainedVIPs = json.getString("gainedVIPs");


                            // Income is an int with ".00" appended, so 25 shows as "25.00"; the
                            // fan and VIP counts are shown exactly as the server sent them.
                            incomes.setText(income +".00");
                            gainedVIP.setText(gainedVIPs);
                            gainedFan.setText(gainedFans);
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
                // A network failure shows the shared no-network alert.
                AlertUtil.alertNoNetwork();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.seven_income: //七日收入
                Intent income = new Intent(getActivity(),SevenIncomeAcitivity.class);
                startActivity(income);
                break;

            case R.id.fans: //亮灯粉丝
                Intent intent = new Intent(getActivity(), FansActivity.class);
                startActivity(intent);
                break;

            case R.id.added_fans: //新增粉丝
                Intent it = new Intent(getActivity(), AddedFansActivity.class);
                startActivity(it);
                break;

            case R.id.my_card:  //邀请码
                Intent card = new Intent(getActivity(), MyCardActivity.class);
                startActivity(card);
                break;

            case R.id.read_invitation: //看书邀请函
                judgment2Activity();
                break;

            case R.id.invitation_agent: //经销商邀请函
                // The agent invitation opens only when getVipLv() is 1 and getAgent() is 0. A VIP
                // with any non-zero agent value gets a toast that they are already an agent; a
                // non-VIP gets a VIP-only toast.
                if (BookClubApplication.getInstance().getVipLv()==1){//是vip，才可以填邀请函

                    if (BookClubApplication.getInstance().getAgent()==0){

                        Intent agent = new Intent(getActivity(), InvitationAgentActivity.class);
                        startActivity(agent);

                    }else {
                        Toast.makeText(getActivity(),"已经是代理商",Toast.LENGTH_SHORT).show();

                    }

                }else {

                    Toast.makeText(getActivity(),"仅限VIP",Toast.LENGTH_SHORT).show();

                }

                break;
            case R.id.wallet:  //钱包
                Intent wallet = new Intent(getActivity(), WalletActivity.class);
                startActivity(wallet);
                break;
        }
    }

    /**
     * A VIP always goes to InvitationReadingActivity, whatever the count. A non-VIP goes to
     * InvitationLightVipActivity at 0 and to InvitationRoomNumActivity for 1 to 3. Any other
     * value, such as -1 or a negative count, opens nothing. For example, one used invitation gives
     * 2, which opens InvitationRoomNumActivity.
     */
    private void swicthAcitivity(int lastChance) {

        if (BookClubApplication.getInstance().getVipLv()==1){//vip

            Intent intent = new Intent(getActivity(),InvitationReadingActivity.class);
            startActivity(intent);

        }else{//非vip

            if (lastChance==0){ //如果是0，表示没次数了，

                Intent intent = new Intent(getActivity(),InvitationLightVipActivity.class);
                startActivity(intent);
            }

            if (lastChance>0 && lastChance<=3){

                Intent intent = new Intent(getActivity(),InvitationRoomNumActivity.class);
                startActivity(intent);

            }

        }


    }

    /**
     * Even a VIP waits for this request, because the choice of screen is made inside the callback.
     * The dialog is hidden on failure and on every response.
     */
    private void judgment2Activity() {

        // The dialog is shown before the request and hidden in both callbacks.
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<ResponseBody> notVipReadinvItation = service.getNotVipReadinvItation(BookClubApplication.getInstance().getUserID());
        notVipReadinvItation.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                if (response.isSuccessful() && response.body() != null) {


                    try {
                        String result = response.body().string();

                        int lastChance = getNumberFromResult(result);

                      swicthAcitivity(lastChance);

                    } catch (IOException e) {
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
     * Returns -1 when errorCode is not 0. Otherwise it returns 3 minus the number of body entries,
     * each entry being one invitation already taken. For example, three entries give 0, which
     * sends a non-VIP to InvitationLightVipActivity.
     */
    private int getNumberFromResult(String result) {
        int i = -1;
        Gson gson = new Gson();
        NotVIPInvitationBean book = gson.fromJson(result, NotVIPInvitationBean.class);
        if (book.getErrorCode() == 0) {   // 有书籍列表数据
            Log.i("TAG","size " + book.getBody().size());
            i =  3- book.getBody().size();  //如果是非VIP，当前领取的次数，3次等于 机会用完了

        }else { //没有数据

        }
        return i;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reports under this fragment's own page name; onPause ends the same page.
        MobclickAgent.onPageStart("PartnerFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PartnerFragment");
    }
}
