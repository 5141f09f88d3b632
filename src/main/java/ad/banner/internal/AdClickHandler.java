/*
 * Handles a tap on one rendered banner page. It looks up the ad's material and opens a browser
 * only when the action type is "1". The click is then reported to the banner's listener in every
 * case.
 */
package ad.banner.internal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import adsdk.internal.ads.core.loader.BaseAdController;
import ad.model.AdSlotParams;
import ad.model.entity.AdInfo;
import ad.model.entity.AdMaterial;
import ad.util.BrowserLauncher;

public class AdClickHandler implements View.OnClickListener {

    public final BannerAdWidget banner;
    public final AdInfo adData;
    public final AdSlotParams config;
    public final Activity activity;
    public final View view;

    public AdClickHandler(BannerAdWidget banner, AdInfo data, AdSlotParams config, Activity activity, View view) {
        this.banner = banner;
        this.adData = data;
        this.config = config;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AdMaterial material = BaseAdController.getMaterial(adData);
        // Any other action type, or a missing material, skips navigation and goes straight to the
        // click report.
        if (material != null && "1".equals(material.getActionType())) {
            // The deep link path needs a non-null config, in-app opening enabled and a non-empty
            // deep link. In that case both the deep link and the plain link URL are resolved and
            // passed to the launcher together.
            if (config != null && config.isOpenInApp() && !TextUtils.isEmpty(material.getDeepLinkUrl())) {
                // 重定向逻辑
                String finalDeepURL = banner.resolveUrl(material.getDeepLinkUrl());
                String linkUrl = banner.resolveUrl(material.getLinkUrl());
                BrowserLauncher.open(activity, finalDeepURL, linkUrl);
            } else {
                String finalLinkURL = banner.resolveUrl(material.getLinkUrl());
                BrowserLauncher.open(activity, finalLinkURL);
            }
        }
        // This runs after any navigation, so a click is reported even when nothing was opened.
        BannerAdWidget.notifyClick(banner, view, adData);
    }
}
