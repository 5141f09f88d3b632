/*
 * Close action for pages set up by showAd: it removes the whole banner root from its parent, then
 * reports a close with that page's ad.
 */
package ad.banner.internal;

import android.view.View;
import android.view.ViewGroup;

import ad.model.entity.AdInfo;

public class CloseButtonHandler implements View.OnClickListener {
    public final BannerRenderListener owner;
    public final Object adData;

    public CloseButtonHandler(BannerRenderListener owner, Object adData) {
        this.owner = owner;
        this.adData = adData;
    }

    @Override
    public void onClick(View v) {
        // When the root was already cleared by a detach, removal is skipped but the close is still
        // reported.
        if (owner.banner.bannerView != null) {
            ViewGroup parent = (ViewGroup) owner.banner.bannerView.getParent();
            parent.removeView(owner.banner.bannerView);
        }
        BannerAdWidget.notifyClose(owner.banner, v, (AdInfo) adData);
    }
}
