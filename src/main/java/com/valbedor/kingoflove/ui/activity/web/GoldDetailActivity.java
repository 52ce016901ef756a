package com.valbedor.kingoflove.ui.activity.web;

import com.valbedor.kingoflove.util.Contexts;

/**
 * 金币明细: the user's gold detail page, opened by MyGoldActivity's 明细.
 */
public class GoldDetailActivity extends PageWebActivity {
    @Override
    protected String url() {
        return "http://203.0.113.10/taotao/src/goldDetail.html?userid="
                + getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE).getString(Contexts.UID, "");
    }
}
