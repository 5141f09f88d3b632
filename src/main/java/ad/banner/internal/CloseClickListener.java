/*
 * Close action for pages set up by bindAd: it shows a short toast, removes the banner root from
 * its parent and reports a close with that page's ad.
 */
package ad.banner.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ad.model.entity.AdInfo;

public class CloseClickListener implements View.OnClickListener {

    public final BannerLoadListener owner;
    public final Object adData;

    public CloseClickListener(BannerLoadListener owner, Object adData) {
        this.owner = owner;
        this.adData = adData;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(owner.activity, "点击关闭", Toast.LENGTH_SHORT).show();
        // The close is reported even when the root is already gone.
        if (owner.banner.bannerView != null) {
            ViewGroup parent = (ViewGroup) owner.banner.bannerView.getParent();
            parent.removeView(owner.banner.bannerView);
        }
        BannerAdWidget.notifyClose(owner.banner, v, (AdInfo) adData);
    }
}
