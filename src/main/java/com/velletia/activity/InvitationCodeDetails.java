/*
 * Shows the nickname, sex, invitation code and mobile number passed in the launching intent, and
 * opens an InvitationDialog for that user and code when the inquire button is pressed. While the
 * screen is open it listens for a broadcast with the "invite" action and closes itself when one
 * arrives. The receiver is registered in initView and unregistered in onDestroy, so the two calls
 * must stay paired.
 */
package com.velletia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.base.BaseActivity;
import com.velletia.loading.InvitationDialog;

/**
 * 邀请码详情
 *
 */
public class InvitationCodeDetails extends BaseActivity {
    private TextView nickname;
    private TextView sex;
    private TextView invitationCode;
    private TextView mobile;
    private Button inquires;
    /**
     * Raw extras from the starting intent; any missing extra stays null and is passed as is to the
     * string formats and to the dialog.
     */
    private String nicknames,sexs,invitationCodes,mobiles,userId;
    private InviteBroadcas receiver;
    /**
     * Action string that senders must broadcast to close this screen through InviteBroadcas.
     */
    public static final String INVITE = "invite";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitationcode_details);
        initActionBar("邀请码详情");
        nicknames = getIntent().getStringExtra("nickname");
        sexs = getIntent().getStringExtra("sex");
        invitationCodes = getIntent().getStringExtra("invitationCode");
        mobiles = getIntent().getStringExtra("mobile");
        userId= getIntent().getStringExtra("userId");
        initView();
    }

    private void initView() {
        nickname = (TextView) findViewById(R.id.nickname);
        sex = (TextView) findViewById(R.id.sex);
        invitationCode = (TextView) findViewById(R.id.invitationCode);
        mobile = (TextView) findViewById(R.id.mobile);
        inquires = (Button) findViewById(R.id.inquire);
        // Each label comes from a string resource taking one format argument, so the resource text
        // decides where the value appears.
        nickname.setText(getResources().getString(R.string.nickname,nicknames));
        sex.setText(getResources().getString(R.string.sex,sexs));
        invitationCode.setText(getResources().getString(R.string.invitationCode,invitationCodes));
        mobile.setText(getResources().getString(R.string.mobile,mobiles));
        /** 注册一个动态广播，广播标识*/
        IntentFilter filter = new IntentFilter(INVITE);
        /** 广播实例化*/
        receiver = new InviteBroadcas();
        /** 注册广播*/
        registerReceiver(receiver, filter);
        inquires.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvitationDialog dialog=new InvitationDialog(InvitationCodeDetails.this, userId, invitationCodes);
                dialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView; without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(receiver);
    }
    /**
     * Receives every broadcast matching INVITE while registered and simply finishes the activity,
     * ignoring the intent contents.
     */
    public class InviteBroadcas extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
