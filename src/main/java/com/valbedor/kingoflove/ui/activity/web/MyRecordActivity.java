package com.valbedor.kingoflove.ui.activity.web;

import com.valbedor.kingoflove.util.Contexts;

/**
 * 浏览记录: the user's browsing record page, opened from 我的.
 */
public class MyRecordActivity extends PageWebActivity {
    @Override
    protected String url() {
        return "http://203.0.113.10/taotao/src/myRecord.html?userid="
                + getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE).getString(Contexts.UID, "");
    }
}
