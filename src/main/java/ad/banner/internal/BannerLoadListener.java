/*
 * Pager adapter installed by bindAd. For each page it renders the image and click handler through
 * the banner, then either hides the close button or wires it to a listener that shows a toast,
 * removes the banner and reports a close.
 */
package ad.banner.internal;

import android.app.Activity;
import android.view.View;

import com.jd.ad.sdk.R;
import com.jd.ad.sdk.adapter.banner.view.JadBannerView;

import ad.model.AdSlotParams;
import ad.model.entity.AdInfo;

public class BannerLoadListener implements JadBannerView.BannerAdapter {

    public final BannerAdWidget banner;
    public final Activity activity;
    public final AdSlotParams config;

    public BannerLoadListener(BannerAdWidget banner, Activity activity, AdSlotParams config) {
        this.banner = banner;
        this.activity = activity;
        this.config = config;
    }


    @Override
    public void loadBanner(JadBannerView jadBannerView, Object data, View view, int pos) {
        BannerAdWidget.renderImageFor(banner, activity, pos, config, (AdInfo) data, view);
        View closeView = view.findViewById(R.id.jad_close);
        // Visibility is set in both branches, so each bind fully decides the button's state.
        if (config.isCloseHidden()) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new CloseClickListener(this, data));
        }
    }
}
