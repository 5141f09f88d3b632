/*
 * Receives the result of an image load started by loadImage. On success it passes the drawable to
 * the given callback and then reports exposure; on failure it reports error 20077. A cleared load
 * does nothing.
 */
package ad.banner.internal;

import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.image.request.target.ImageTarget;
import ad.image.request.transition.ImageTransition;
import ad.model.entity.AdInfo;
import ad.util.Logger;

public class DrawableTarget extends ImageTarget<Drawable> {

    public final BannerAdWidget bannerAd;
    public final ValueCallback valueCallback;
    public final AdInfo adData;

    public DrawableTarget(BannerAdWidget bannerAd, ValueCallback valueCallback, AdInfo adData) {
        this.bannerAd = bannerAd;
        this.valueCallback = valueCallback;
        this.adData = adData;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {
        Logger.log("[load] JadBannerAd Resource onLoadFailed");
        // A failure never calls the callback, so code waiting on a drawable receives nothing.
        BannerAdWidget.notifyError(bannerAd, bannerAd.getBannerView(), adData, 20077, "ad image load failed");
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable ImageTransition<? super Drawable> transition) {
        Logger.log("[load] JadBannerAd onResourceReady");
        // Exposure follows the callback on every successful load, so a banner that loads several
        // images reports exposure once per load.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(resource);
        }
        BannerAdWidget.notifyExposure(bannerAd, bannerAd.getBannerView(), adData);
    }
}
