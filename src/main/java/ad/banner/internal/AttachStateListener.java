package ad.banner.internal;

import android.view.View;

public class AttachStateListener implements View.OnAttachStateChangeListener {
    public final BannerAdWidget banner;

    public AttachStateListener(BannerAdWidget banner) {
        this.banner = banner;
    }

    /**
     * Every attach to a window reports another show, so re-attaching the same view repeats it. A
     * view attached again is the cached view again.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        banner.bannerView = v;
        if (banner.adInfo != null) {
            BannerAdWidget.notifyShow(banner, banner.bannerView, banner.adInfo);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Dropping the cached view makes the next showAd inflate a new one.
        banner.bannerView = null;
    }
}
