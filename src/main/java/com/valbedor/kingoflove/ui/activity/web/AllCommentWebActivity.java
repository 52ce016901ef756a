package com.valbedor.kingoflove.ui.activity.web;

/**
 * 全部评价: one goods' comments page, opened by GoodsDetailWebActivity's openComment.
 */
public class AllCommentWebActivity extends PageWebActivity {
    @Override
    protected String url() {
        return "http://203.0.113.10/taotao/src/allComment.html?commodityId=" + getIntent().getStringExtra("commodityId")
                + "&storesId=" + getIntent().getStringExtra("storeId");
    }
}
