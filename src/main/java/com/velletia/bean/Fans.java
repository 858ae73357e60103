package com.velletia.bean;

import java.util.List;

/** GET expansions/gainedFans/{userId} and expansions/gainedVIPs/{userId}: newly gained fans */
public class Fans {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean extends FanBean.BodyBean.DataBean {
    }
}
