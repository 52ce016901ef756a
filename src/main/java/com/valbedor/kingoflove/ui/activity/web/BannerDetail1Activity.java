package com.valbedor.kingoflove.ui.activity.web;

/**
 * 广告详情: the page a home banner ad points at (its AdvertiseUrl).
 */
public class BannerDetail1Activity extends PageWebActivity {
    @Override
    protected String url() {
        return getIntent().getStringExtra("AdvertiseUrl");
    }
}
