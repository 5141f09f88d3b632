/*
 * Reports a show each time the pager selects a page. Page 0 reports the ad given to showAd, and
 * every other page reports the ad given to bindAd.
 */
package ad.banner.internal;

import androidx.viewpager.widget.ViewPager;

public class PageSelectListener implements ViewPager.OnPageChangeListener {
    public final BannerAdWidget banner;

    public PageSelectListener(BannerAdWidget banner) {
        this.banner = banner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // adData stays null until bindAd runs.
        if (position == 0) {
            BannerAdWidget.notifyShow(banner, banner.bannerView, banner.adInfo);
        } else {
            BannerAdWidget.notifyShow(banner, banner.bannerView, banner.adData);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
