package com.velletia.adapter;

import android.content.Context;

import com.velletia.bean.Fans;

import java.util.List;

/**
 * 新增粉丝 / 亮灯粉丝列表: rows as in FansAdapter
 */
public class VipFansAdapter extends FansAdapter {

    public VipFansAdapter(Context context, List<Fans.BodyBean> list) {
        super(context, list);
    }
}
