/*
 * Shows the signed-in user's profile card and a set of entries that each open another screen.
 * Profile values come from the BookClubApplication singleton: getData reads them when the view is
 * made and again whenever the "head_image" broadcast arrives. The VIP broadcast only switches the
 * badge to its VIP image. Entry clicks all pass through the single onClick switch keyed on view
 * id. Page start and end are reported to the analytics agent from onResume and onPause.
 */
package com.velletia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velletia.MainActivity;
import com.velletia.R;
import com.velletia.activity.LightenVipActivity;
import com.velletia.activity.MemberBenefitsActivity;
import com.velletia.activity.MyBookShelfActivity;
import com.velletia.activity.MyDownLoadActivity;
import com.velletia.activity.MyOrderActivity;
import com.velletia.activity.PersonalSetActivity;
import com.velletia.activity.SystemSetActivity;
import com.velletia.activity.shopping.BuyListActivity;
import com.velletia.activity.shopping.HomePageActivity;
import com.velletia.application.BookClubApplication;
import com.velletia.utils.image.ImageLoaderUtils;
import com.velletia.view.CircleImageView;

/**
 * A simple {@link Fragment} subclass.
 */
public class MemberFragment extends Fragment implements View.OnClickListener {


    /**
     * Action string for the profile refresh broadcast; any Intent sent with this action makes the
     * fragment reload the whole card.
     */
    public static final String HEADIMAGEVIEW = "head_image";
    /**
     * Reuses MainActivity's constant so the sender and this receiver agree on the action string.
     */
    public static final String BECAME_AVIP = MainActivity.BECOME_VIP;

    private CircleImageView head_image;  //头像
    private ImageView light_disk;  //亮灯
    private TextView nickname;  //昵称
    private ImageView vip;  //vip标签
    private ImageView sex;  //性别标签
    private TextView textView_phone;  //手机号
    private ImageView compile;  //编辑
    private LinearLayout system_setting;  //系统设置
    private LinearLayout download;  //下载
    private RelativeLayout member_benefits;  //会员权益
    private LinearLayout my_Order;  //我的订单
    private LinearLayout shop_cart;  //书城
    private LinearLayout my_Bookshelf;  //我的书架
    private LinearLayout help;  //帮助
    private LinearLayout my_food;  //我的粮票

    /**
     * Non-null means this receiver is currently registered on the host activity; initView and
     * onDestroy rely on that to unregister it.
     */
    private HeadImageBroadcast receiver;
    private BecameVipBroabcast becameVipBroabcast;
    private LinearLayout buyList;  //购书清单


    public MemberFragment() {
        // Required empty public constructor
    }


    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_member, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the views are bound before getData writes into them.
        initView(view);

    }

    /**
     * Binds every widget, attaches this fragment as the click listener, registers both receivers,
     * and only then calls getData, since getData writes into vip, nickname, sex, textView_phone
     * and head_image and needs them bound first.
     */
    private void initView(View view) {

        head_image = (CircleImageView) view.findViewById(R.id.head_image);
        light_disk = (ImageView) view.findViewById(R.id.light_disk);
        nickname = (TextView) view.findViewById(R.id.nickname);
        vip = (ImageView) view.findViewById(R.id.vip);
        sex = (ImageView) view.findViewById(R.id.sex);
        textView_phone = (TextView) view.findViewById(R.id.textView_phone);

        compile = (ImageView) view.findViewById(R.id.compile);
        system_setting = (LinearLayout) view.findViewById(R.id.system_setting);
        download = (LinearLayout) view.findViewById(R.id.download);
        member_benefits = (RelativeLayout) view.findViewById(R.id.member_benefits);
        shop_cart = (LinearLayout) view.findViewById(R.id.shop_cart);
        my_Order = (LinearLayout) view.findViewById(R.id.my_Order);
        my_Bookshelf = (LinearLayout) view.findViewById(R.id.my_Bookshelf);

        my_food = (LinearLayout) view.findViewById(R.id.my_food);
        help = (LinearLayout) view.findViewById(R.id.help);
        buyList = (LinearLayout) view.findViewById(R.id.buyList);


        my_food.setOnClickListener(this);
        my_Order.setOnClickListener(this);
        shop_cart.setOnClickListener(this);
        system_setting.setOnClickListener(this);
        compile.setOnClickListener(this);
        download.setOnClickListener(this);
        member_benefits.setOnClickListener(this);
        my_Bookshelf.setOnClickListener(this);
        help.setOnClickListener(this);
        buyList.setOnClickListener(this);

        // Both receivers are registered on the host activity, not the fragment. onDestroy must
        // unregister them from that same activity, or Android reports a leaked receiver when the
        // activity goes away; a view made again unregisters the earlier ones first.
        IntentFilter filter = new IntentFilter(HEADIMAGEVIEW);
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        receiver = new HeadImageBroadcast();
        getActivity().registerReceiver(receiver,filter);

        IntentFilter fil = new IntentFilter(BECAME_AVIP);
        if (becameVipBroabcast != null) getActivity().unregisterReceiver(becameVipBroabcast);
        becameVipBroabcast = new BecameVipBroabcast();
        getActivity().registerReceiver(becameVipBroabcast,fil);

        getData();
    }

    private void getData() {

        // Only a level of exactly 1 selects the VIP badge; every other value, including 0, shows
        // vip1.
        if (BookClubApplication.getInstance().getVipLv()==1){ // 是VIP
            vip.setImageResource(R.mipmap.vip);
        }else{
            vip.setImageResource(R.mipmap.vip1);
        }

        // A null name leaves the text unchanged, which is the layout default on first load or the
        // earlier name when getData runs again.
        if (BookClubApplication.getInstance().getName()!=null) {
            nickname.setText(BookClubApplication.getInstance().getName());
        }

        // Only 1 selects the male icon; every other value, such as 0 or 2, shows the woman icon.
        int gender = BookClubApplication.getInstance().getSex();
        if (gender==1){
            sex.setImageResource(R.mipmap.male);
        }else {
            sex.setImageResource(R.mipmap.woman);

        }


        // Same null rule as the nickname: a missing phone number keeps whatever text is already
        // shown.
        if (BookClubApplication.getInstance().getTelephone()!=null) {
            textView_phone.setText(BookClubApplication.getInstance().getTelephone());
        }

        // Loads the header image into the round view, passing default_avatar as the resource for
        // the helper to use.
        ImageLoaderUtils.getInstance().displayImage(BookClubApplication.getInstance().getUserHeader(), head_image, R.mipmap.default_avatar);


    }

    @Override
    public void onClick(View view) {
        // Each case opens its screen with a plain Intent and no extras, so the target activities
        // read what they need from elsewhere.
        switch (view.getId()) {


            case R.id.buyList:
                Intent buylist = new Intent(getActivity(), BuyListActivity.class);
                startActivity(buylist);

                break;


            case R.id.compile:  //编辑
                Intent intent = new Intent(getActivity(), PersonalSetActivity.class);
                startActivity(intent);

                break;


            case R.id.member_benefits:  //会员之道

                Intent go = new Intent(getActivity(),MemberBenefitsActivity.class);
                startActivity(go);

                break;


            case R.id.shop_cart:  //书城

                Intent shops = new Intent(getActivity(), HomePageActivity.class);
                startActivity(shops);
                break;


            case R.id.my_Bookshelf:  //我的书架

                Intent book = new Intent(getActivity(), MyBookShelfActivity.class);
                startActivity(book);
                break;


            case R.id.download:  //下载

                Intent itt = new Intent(getActivity(), MyDownLoadActivity.class);
                startActivity(itt);
                break;

            case R.id.my_Order:  //我的订单

                Intent history = new Intent(getActivity(), MyOrderActivity.class);
                startActivity(history);

                break;


            case R.id.system_setting:  //系统设置


                Intent it = new Intent(getActivity(), SystemSetActivity.class);
                startActivity(it);


                break;


            case R.id.help:   //帮助

                // The help entry opens LightenVipActivity.
                Intent hep =new Intent(getActivity(),LightenVipActivity.class);
                startActivity(hep);
                break;


        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd so the agent can pair the two calls
        // into one visit.
        MobclickAgent.onPageStart("MemberFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MemberFragment");
    }



    /**
     * Inner rather than static so it can reach getData and the fragment's views. Because it is
     * registered on the activity without a handler, onReceive runs on the main thread, where
     * touching views is allowed.
     */
    public class HeadImageBroadcast extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
            ImageLoaderUtils.getInstance().displayImage(BookClubApplication.getInstance().getUserHeader(), head_image, R.mipmap.default_avatar);

        }
    }


    /**
     * Only sets the badge; name, sex and phone are not reloaded, and no broadcast here switches
     * the badge back to vip1.
     */
    public class BecameVipBroabcast extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {

            vip.setImageResource(R.mipmap.vip);
        }
    }

    /**
     * Unregistering happens in onDestroy, not onDestroyView, so a broadcast that arrives between
     * the two still writes into the fields of the old view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(becameVipBroabcast);


    }
}
