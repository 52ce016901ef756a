// Stand-in for Banner 1.4.x (com.youth.banner): told the position of the image that was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
