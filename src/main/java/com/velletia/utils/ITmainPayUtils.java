/*
 * Launches a WeChat payment for an order the server has already placed. wechatPay registers the
 * order's app id with the WeChat SDK, copies the server's signed order fields one-to-one into a
 * PayReq, and hands that request to WeChat. Whether the payment then succeeds arrives later
 * through WeChat's own callback, not through any return value here.
 */
package com.velletia.utils;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velletia.bean.shopModel.PayModel;

/**
 * 微信支付：用服务端下单返回的参数调起微信，支付结果由微信回调，这里不判断
 */
public class ITmainPayUtils {

    public static void wechatPay(Activity activity, PayModel model) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, model.getAppid());
        api.registerApp(model.getAppid());
        PayReq req = new PayReq();
        req.appId = model.getAppid();
        req.partnerId = model.getPartnerid();
        req.prepayId = model.getPrepayid();
        req.packageValue = model.getPackageX();
        req.nonceStr = model.getNoncestr();
        req.timeStamp = model.getTimestamp();
        req.sign = model.getSign();
        // sendReq fails when WeChat is not installed; the order then stays unpaid.
        if (!api.sendReq(req)) {
            AlertUtil.toastText("请先安装微信");
        }
    }
}
