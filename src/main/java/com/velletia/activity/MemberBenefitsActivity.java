/*
 * Member benefits page: it applies a font from the app's assets to two labels, starts a frame
 * animation, and opens LightenVipActivity from the lightenVip label only while the stored VIP
 * level is 0.
 */
package com.velletia.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.utils.AlertUtil;

public class MemberBenefitsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.member_benefits_activity);
        initActionBar("会员权益");
        initView();
    }

    private void initView() {
        TextView font = (TextView) findViewById(R.id.fonts);
        TextView lightenVip = (TextView) findViewById(R.id.lightenVip);
        // createFromAsset throws if the font file is missing from assets, which would stop this
        // screen from opening.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/fangzheng.ttf");
        font.setTypeface(tf);
        lightenVip.setTypeface(tf);
        ImageView anim = (ImageView)findViewById(R.id.boultAnims);
        anim.setImageResource(R.drawable.boult_animation);
        // The cast relies on boult_animation, set just above, being an animation-list drawable;
        // start runs only after it is attached.
        AnimationDrawable animationDrawable = (AnimationDrawable) anim.getDrawable();
        animationDrawable.start();
        lightenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any nonzero level counts as already VIP and only shows a toast.
                if (BookClubApplication.getInstance().getVipLv() == 0) {
                    Intent intent = new Intent(MemberBenefitsActivity.this, LightenVipActivity.class);
                    startActivity(intent);
                } else {
                    AlertUtil.toastText("您已经是VIP了");
                }
            }
        });
    }
}
