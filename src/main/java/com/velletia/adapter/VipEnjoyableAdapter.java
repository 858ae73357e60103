package com.velletia.adapter;

import android.content.Context;

import com.velletia.bean.IndexBean;

import java.util.List;

/**
 * VIP books of the home page: shown as ExperienceRecyclerViewAdapter shows the free ones.
 */
public class VipEnjoyableAdapter extends ExperienceRecyclerViewAdapter {

    public interface VipEnjoyaOnItemClickLitener extends ExperienceOnItemClickLitener {
    }

    public VipEnjoyableAdapter(Context context, List<IndexBean.BodyBean.VipBooksBean> list) {
        super(context, list);
    }
}
